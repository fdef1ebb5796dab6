/*
 * Lists collection entries read from the bundled text named collection.txt and returns the one the
 * user picks. initDatas sets the title, parses the text as JSON into a list of CollectionBean
 * through a Gson TypeToken, and binds the list to CollectionAdapter. initEvents wires the back
 * button and item taps. Tapping an entry with a non-empty id returns its position and the bean
 * under result code COLLECTION_CODE.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.CollectionAdapter;
import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.http.utils.JsonUtilsLocal;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.uguan.cw.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChooseCollectionActivity extends BaseActivity {
	/**
	 * The caller must match this result code to read the "c_p" and "Collections" extras.
	 */
	public static final int COLLECTION_CODE = 1006;
	private static final String TAG = ChooseCollectionActivity.class.getSimpleName();
	private ListView mListView;
	private Button mGoBack;
	private TextView mTitle;
	private CollectionAdapter mCollectionAdapter;
	public List<CollectionBean> mCollections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecollection);
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.choosecollection_lv);
		mTitle = (TextView) findViewById(R.id.title);
		mGoBack = (Button) findViewById(R.id.go_back);
	}

	private void initDatas() {
		String title = getString(R.string.accountvoucher_collection);
		// The title is cut before the first full-width colon, so a resource reading
		// 'Collection：name' shows 'Collection'. Without a colon the whole string is kept.
		int ix = title.indexOf("：");
		if (ix != -1) {
			title = title.substring(0, ix);
		}
		mTitle.setText(title);
		//数据
		String jsonStr = CxbDUtils.getJson("collection.txt", this);
		//转成java对象
		Type dataType = new TypeToken<ArrayList<CollectionBean>>() {}.getType();
		mCollections = JsonUtilsLocal.fromJson(jsonStr, dataType);
		//初始化适配器
		mCollectionAdapter = new CollectionAdapter(getApplicationContext(),mCollections);
        mListView.setAdapter(mCollectionAdapter);
		mCollectionAdapter.notifyDataSetChanged();

	}
	private void initEvents(){
		//绑定事件
		mGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击item
				String text = mCollections.get(position).getId();
				// Tapping an entry whose id is null or empty does nothing, and the screen stays
				// open.
				if (!TextUtils.isEmpty(text)) {
					Intent intent = new Intent();
					intent.putExtra("c_p", position);
					// The bean goes in through Intent.putExtra, so it must be Serializable or
					// Parcelable.
					intent.putExtra("Collections", mCollections.get(position));
					setResult(COLLECTION_CODE, intent);
					finish();
				}
			}
		});
	}

}
