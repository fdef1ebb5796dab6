/*
 * Loads the device's contacts, lets the user tick some of them, and hands the ticked ones back to
 * the caller or on to a message screen. getPerson reads contact data rows and merges them into one
 * Person per contact id. convertData then adds a header entry for each contact, sorts everything
 * by initial and builds the adapter. personList holds every entry, while shownList is what the
 * adapter currently displays, so item clicks index shownList and select-all, save and the
 * select-all state work on personList. In callback mode, contacts the caller already chose arrive
 * as an extra, are pre-ticked, and the choice is returned as an activity result.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.GetPhoneContactAdapter;
import com.welnovo.cw.bean.Person;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * APP内导入手机联系人，筛选添加
 */
public class GetPhoneContactActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView contactList;
	private TextView mTitle;
	private TextView contact_dialog;
	private Button goBack;
	private Button btnSave;
	private CharacterParser mParser;
	private Context mContext;
	private GetPhoneContactAdapter contactAdapter;
	private LetterSideBar mLetterSideBar;
	private EditText mSearchEditor;
	/**
	 * Intent extra key used both for the incoming pre-selected list and for the outgoing
	 * selection.
	 */
	public static String PERSON_LIST = "personList";
	/**
	 * Result code sent with the selection in callback mode.
	 */
	public static int CONTACT_RESULT = 10;
	private String url;
	private CheckBox selectAll;
	private boolean isCallBack = false;
	private int invitation = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParser = CharacterParser.getInstance();
		mContext = this;
		setContentView(R.layout.activity_get_phone_contact);
		// Order matters: the views must exist before getPerson, because convertData attaches the
		// adapter to contactList. The search listener registered in initEvents calls the adapter,
		// which only exists after getPerson.
		inteData();
		initTitle();
		initView();
		getPerson();
		initEvents();
	}

	private void inteData() {
		// A missing extra yields -1, replacing the field's initial 1; the value is only forwarded
		// to NewMessageActivity.
		invitation = getIntent().getIntExtra("invitation", -1);
		url = getIntent().getStringExtra("url");
		isCallBack = getIntent().getBooleanExtra("isCallBack", false);
		// The pre-selected list is read only in callback mode; otherwise callBackList stays empty.
		if (isCallBack) {
			callBackList = (ArrayList<Person>) getIntent().getSerializableExtra(
					PERSON_LIST);
		}
	}

	private void initTitle() {
		goBack = (Button) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getString(R.string.contact_list));
	}

	private void initView() {
		mSearchEditor = (EditText) findViewById(R.id.contact_search);
		contactList = (ListView) findViewById(R.id.contact_list);
		mLetterSideBar = (LetterSideBar) findViewById(R.id.select_reason_sidebar);
		contact_dialog = (TextView) findViewById(R.id.contact_dialog);
		mLetterSideBar.setTextView(contact_dialog);
		selectAll = (CheckBox) findViewById(R.id.cbx_select_all);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);

		// Positions come from the displayed list, so shownList rather than personList is indexed;
		// after a search this is the filtered list.
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Header entries carry no name, so tapping them changes nothing.
				if(shownList.get(position).getName() != null && !"".equals(shownList.get(position))){
					if (shownList.get(position).isChecked()) {
						shownList.get(position).setChecked(false);
						contactAdapter.notifyDataSetChanged();
					} else {
						shownList.get(position).setChecked(true);
						contactAdapter.notifyDataSetChanged();
					}
					// Re-syncs the select-all box after every toggle.
					selectAll();	
				}
			}
		});

		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// isPressed separates a user tap from the setChecked calls made in selectAll(), so
				// re-syncing the box never ticks or clears every contact.
				if (selectAll.isPressed()) {
					if (arg1) {
						// Acts on every named entry in personList, including ones hidden by the
						// current search.
						for (int i = 0; i < personList.size(); i++) {
							if(personList.get(i).getName() != null && !"".equals(personList.get(i))){
								personList.get(i).setChecked(true);
								contactAdapter.notifyDataSetChanged();
							}
						}
					} else {
						for (int i = 0; i < personList.size(); i++) {
							if(personList.get(i).getName() != null && !"".equals(personList.get(i))){
								personList.get(i).setChecked(false);
								contactAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Collects the ticked named entries and checks the box only when their count equals the number
	 * of named contacts in arrayList, e.g. 5 of 5 ticked gives checked and 4 of 5 gives unchecked.
	 */
	protected void selectAll() {
		ArrayList<Person> list = new ArrayList<Person>();
		for (int i = 0; i < personList.size(); i++) {
			if (personList.get(i).getName() != null && !"".equals(personList.get(i))) {
				if (personList.get(i).isChecked()) {
					list.add(personList.get(i));
				} else {
					for (int j = 0; j < list.size(); j++) {
						if (personList.get(i) == list.get(j)) {
							list.remove(i);
						}
					}
				}
			}
		}
		if (list.size() == arrayList.size()) {
			selectAll.setChecked(true);
		} else {
			selectAll.setChecked(false);
		}
	}

	/**
	 * All entries, headers included, in the order set by convertData.
	 */
	private ArrayList<Person> personList = new ArrayList<Person>();
	/**
	 * Starts as the same list object as personList; filterData repoints it to whatever list it
	 * hands to the adapter.
	 */
	private ArrayList<Person> shownList = personList;
	private ArrayList<Person> callBackList = new ArrayList<Person>();
	/**
	 * Named entries only, that is personList without the headers; its size is the target for the
	 * select-all state.
	 */
	private ArrayList<Person> arrayList = new ArrayList<Person>();

	/**
	 * Each contact spans several Data rows, so rows are merged by CONTACT_ID. The first row for an
	 * id creates the Person, and later rows add a number or set the name, so a contact with two
	 * numbers ends as one Person with two phones. Rows of other MIME types still create a Person
	 * but add nothing to it.
	 */
	public void getPerson() {
		Uri uri = Data.CONTENT_URI;
		Cursor cursor = getContentResolver().query(uri, null, null, null,
				Phone.DISPLAY_NAME);
		cursor.moveToFirst();
		ArrayList<Person> list = new ArrayList<Person>();

		int Index_CONTACT_ID = cursor.getColumnIndex(Phone.CONTACT_ID);
		// Phone.NUMBER and the structured-name display name both live in the data1 column, so info
		// holds whichever one the row's MIME type means.
		int Index_DATA1 = cursor.getColumnIndex(Phone.NUMBER);
		int Index_MIMETYPE = cursor.getColumnIndex(Data.MIMETYPE);

		// Walks rows until the cursor's position reaches its row count.
		while (cursor.getCount() > cursor.getPosition()) {
			Person person = null;
			String id = cursor.getString(Index_CONTACT_ID);
			String info = cursor.getString(Index_DATA1);
			String mimeType = cursor.getString(Index_MIMETYPE);

			// Linear search over the contacts built so far, so merging cost grows with the square
			// of the number of rows.
			for (int n = 0; n < list.size(); n++) {
				if (list.get(n).getID() != null
						&& list.get(n).getID().equals(id)) {
					person = list.get(n);
					break;
				}
			}

			if (person == null) {
				person = new Person();
				person.setID(id);
				list.add(person);
			}

			if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
				person.addPhone(info);
			} else if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
				person.setName(info);
			}

			cursor.moveToNext();
		}
		cursor.close();
		convertData(list);
	}

	/**
	 * For every contact two entries are added: a header holding only the section initial, and the
	 * contact itself with the same initial, its name and its phones. The initial is the
	 * upper-cased first letter of the name's pinyin from CharacterParser. Anything outside A to Z,
	 * or an empty pinyin, goes under "#".
	 */
	private void convertData(ArrayList<Person> list) {
		ArrayList<Person> persons = new ArrayList<Person>();
		for (int i = 0; i < list.size(); i++) {
			Person bean = new Person();
			Person beans = new Person();
			String pinyin = mParser.parse(list.get(i).getName(), true);
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			if (sortString.matches("[A-Z]")) {
				beans.setInitial(sortString.toUpperCase());
				persons.add(beans);
				bean.setInitial(sortString.toUpperCase());
				bean.setPhone(list.get(i).getPhone());
				bean.setName(list.get(i).getName());
				persons.add(bean);
			} else {
				beans.setInitial("#");
				persons.add(beans);
				bean.setInitial("#");
				bean.setPhone(list.get(i).getPhone());
				bean.setName(list.get(i).getName());
				persons.add(bean);
			}
		}
		personList.addAll(persons);
		// Sorting by initial puts each header next to its section's contacts. The comparator
		// returns -1 whenever o2 is "#" and o1 is not, so "#" entries sort after the letters.
		Collections.sort(personList, new PinyinComparator());
		// Only entries with a non-empty name are real contacts, so headers are left out of
		// arrayList.
		for (int i = 0; i < personList.size(); i++) {
			if(personList.get(i).getName() != null && !"".equals(personList.get(i).getName())){
				arrayList.add(personList.get(i));
			}
		}
		// Pre-ticks a contact when its first number equals the first number of any passed-in
		// person; entries without numbers, such as headers, are skipped.
		if (isCallBack) {
			for (int i = 0; i < personList.size(); i++) {
				for (int j = 0; j < callBackList.size(); j++) {
					if (personList.get(i).getPhone() != null && personList.get(i).getPhone().size() != 0) {
						if (callBackList.get(j).getPhone() != null && callBackList.get(j).getPhone().size() != 0) {
							if (callBackList.get(j).getPhone().get(0).equals(personList.get(i).getPhone().get(0))) {
								personList.get(i).setChecked(true);
							}
						}
					}
				}
			}
		}
		// The adapter receives personList itself, so later setChecked calls show up after
		// notifyDataSetChanged.
		contactAdapter = new GetPhoneContactAdapter(this, personList);
		contactList.setAdapter(contactAdapter);
	}

	private void initEvents() {
		mLetterSideBar
				.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						int position = -10;
						if (contactAdapter != null) {
							position = contactAdapter.getPositionForSection(s
									.charAt(0));
						}
						// A result of -1 means the letter has no section, and the list is left
						// where it is.
						if (position != -1) {
							contactList.setSelection(position);
						}
					}
				});

		mSearchEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Empty text shows the full personList again. Otherwise a named entry matches when the text
	 * occurs anywhere in its name, ignoring case, or when its pinyin starts with the text; e.g.
	 * "an" matches "Joanna" by the first rule. Headers have no name and so never appear in a
	 * filtered result.
	 */
	private void filterData(String filterStr) {
		ArrayList<Person> filterDateList = new ArrayList<Person>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = personList;
		} else {
			filterDateList.clear();
			for (Person beans : personList) {
				String name = beans.getName();
				if (name != null) {
					if (name.toUpperCase().indexOf(
							filterStr.toString().toUpperCase()) != -1
							|| mParser.parse(name, true)
									.toUpperCase()
									.startsWith(
											filterStr.toString().toUpperCase())) {
						filterDateList.add(beans);
					}
				}

			}
		}
		Collections.sort(filterDateList, new PinyinComparator());
		// Repointing shownList keeps item clicks in step with what is displayed.
		shownList = filterDateList;
		contactAdapter.setData(filterDateList);
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Orders entries by initial string: equal initials compare as 0, "@" goes before and "#" after
	 * every other initial, and other initials compare alphabetically, e.g. "B" before "K". A null
	 * initial on either side makes the result -1.
	 */
	class PinyinComparator implements Comparator<Person> {
		@Override
		public int compare(Person o1, Person o2) {
			if (o1.getInitial() != null && o2.getInitial() != null) {
				if (o1.getInitial().equals(o2.getInitial())) {
					return 0;
				} else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
					return -1;
				} else if (o1.getInitial().equals("#")
						|| o2.getInitial().equals("@")) {
					return 1;
				} else {
					return o1.getInitial().compareTo(o2.getInitial());
				}
			} else {
				return -1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Collects ticked entries from the whole personList, so contacts ticked and then
			// hidden by a search are still included.
			ArrayList<Person> persons = new ArrayList<Person>();
			for (int i = 0; i < personList.size(); i++) {
				if (personList.get(i).isChecked()) {
					persons.add(personList.get(i));
				}
			}
			int personsNum = persons.size();
			if (personsNum == 0) {
				Toast.makeText(mContext, getString(R.string.please_choose_contact), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (isCallBack) {// 回调模式下返回所选联系人，不进入发邀请页面
					Intent data = new Intent();
					data.putExtra(PERSON_LIST, persons);
					setResult(CONTACT_RESULT, data);
					finish();
				} else {
					// Outside callback mode the selection, the invitation value and the url go to
					// NewMessageActivity, and this screen is not finished.
					Intent intent = new Intent(mContext,
							NewMessageActivity.class);
					intent.putExtra(PERSON_LIST, persons);
					intent.putExtra("invitation", invitation);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
			break;
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

}
