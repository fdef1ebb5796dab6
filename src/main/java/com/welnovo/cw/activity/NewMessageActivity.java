/*
 * Composes an SMS invitation to a list of chosen contacts. The contact list, the invitation link
 * and an invitation value arrive in the starting intent, and the list is shown in a grid through
 * NewMessageAdapter. The add button reopens GetPhoneContactActivity with the current list, and
 * onActivityResult replaces persons with the list that comes back. The send button joins each
 * person's first phone number and posts them, together with the message text and the link, through
 * ContactRequestHelper. The right-hand menu clears the list.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.NewMessageAdapter;
import com.welnovo.cw.bean.Person;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.response.StringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class NewMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private Button go_back;
	private GridView contactList;
	private ImageButton addContact;
	private EditText sendContant;
	private Button sendMsg;
	private TextView smsUrl;
	private LinearLayout rightMenu;
	private TextView rightText;

	private Context mContext;
	private NewMessageAdapter adapter;
	/**
	 * This list is replaced in initDatas by the one from the intent, and again by each
	 * contact-picker result, so the adapter must be given the new list each time.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	private Sharedpreferences shared;
	// 登陆凭证
	private String token;
	private String url, content;
	// 被邀请人的信息
	private int invitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		mContext = this;
		initDatas();
		initTitle();
		initView();
	}

	private void initDatas() {
		shared = new Sharedpreferences();
		token = shared.getUserToken(mContext);
		persons = (ArrayList<Person>) getIntent().getSerializableExtra(
				GetPhoneContactActivity.PERSON_LIST);
		url = getIntent().getStringExtra("url");
		// Defaults to -1 when the starting intent carries no invitation value; the value is sent
		// unchanged with the message.
		invitation = getIntent().getIntExtra("invitation", -1);
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(this);
		title.setText(getString(R.string.new_msg));

		rightMenu = (LinearLayout) findViewById(R.id.right_menu);
		rightMenu.setVisibility(View.VISIBLE);
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.cancel));
		rightMenu.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		contactList = (GridView) findViewById(R.id.contactList);
		addContact = (ImageButton) findViewById(R.id.addContact);
		sendContant = (EditText) findViewById(R.id.sendContant);
		sendMsg = (Button) findViewById(R.id.sendMsg);
		smsUrl = (TextView) findViewById(R.id.smsUrl);
		addContact.setOnClickListener(this);
		sendMsg.setOnClickListener(this);

		// The link is shown after the invitation_url label, the same text that is appended to the
		// message when it is sent.
		smsUrl.setText(getString(R.string.invitation_url) + url);

		adapter = new NewMessageAdapter(mContext);
		adapter.setDatas(persons);
		contactList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Prefills the message with the saved user's name followed by the send_msg text; the user
		// can edit it before sending.
		sendContant.setText(shared.getDatas(mContext).getUserInfo().getName()
				+ getString(R.string.send_msg));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addContact:
			Intent intent = new Intent(mContext, GetPhoneContactActivity.class);
			// Passes the current list with isCallBack set to true, and the picker's result is read
			// in onActivityResult.
			intent.putExtra(GetPhoneContactActivity.PERSON_LIST, persons);
			intent.putExtra("isCallBack", true);
			startActivityForResult(intent,
					GetPhoneContactActivity.CONTACT_RESULT);
			break;
		// 发送短信
		case R.id.sendMsg:
			showProgressDialog(getString(R.string.saving));
			// The link is appended only at send time, so the editable text never contains it but
			// the sent message always does.
			content = sendContant.getText().toString() + getString(R.string.invitation_url) + url;
			ContactRequestHelper helper = ContactRequestHelper.getInstance();
			StringBuilder builder = new StringBuilder();
			// Builds a comma-separated list from each person's first phone number, skipping anyone
			// whose first number is null. For two people with 111 and 222 the result is "111,222".
			for (int i = 0; i < persons.size(); i++) {
				if(persons.get(i).getPhone().get(0) == null){
					continue;
				}
				builder.append(persons.get(i).getPhone().get(0));
				if(i != persons.size() - 1) builder.append(",");
			}
			helper.sendMsg(token, builder.toString(), content,
					invitation, url, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String datas) {
							// The progress dialog from the send click is dismissed first, on both
							// success and failure.
							dismissProgressDialog();
							StringResponse response = JsonUtils
									.fromJson(datas, StringResponse.class);
							if (response.isSuccess()) {
								Toast.makeText(
										mContext,
										getString(R.string.send)
												+ getString(R.string.success),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										response.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String datas, Throwable arg3) {
							dismissProgressDialog();
							Toast.makeText(mContext,
									getString(R.string.response_field),
									Toast.LENGTH_SHORT).show();

						}
					});
			break;

		case R.id.go_back:
			finish();
			break;
		// 取消
		case R.id.right_menu:
			// Clears the shared list in place and hands it back to the adapter; sending after this
			// posts an empty number list.
			persons.clear();
			adapter.setDatas(persons);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data leaves the current list unchanged.
		if (data != null) {
			switch (requestCode) {
			// 选择联系人
			case 10:
				// Request code 10 is matched here; the returned list replaces persons and is
				// pushed to the adapter.
				persons = (ArrayList<Person>) data
						.getSerializableExtra(GetPhoneContactActivity.PERSON_LIST);
				adapter.setDatas(persons);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
