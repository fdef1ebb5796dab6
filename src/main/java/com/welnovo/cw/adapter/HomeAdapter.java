/*
 * Feeds a list of home-screen rows. Position 0 is a header card built from the stored user profile
 * and the role, and each later position shows one dated message, with digits and quoted phrases
 * highlighted, plus a grid of photos. getView inflates the layout for the row's type, fills a
 * holder with its views, then binds data through a second switch on the same type. A row's
 * comma-separated photo field drives an inner PhotoAdapter, and tapping a photo opens
 * HomePicPreviewActivity with the tapped index and the full URL array.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePicPreviewActivity;
import com.welnovo.cw.bean.HomeDataBean;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeAdapter extends BaseAdapter {

	private static final String TAG = HomeAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Entry 0 only reserves the header row, whose content comes from shared preferences. getCount
	 * counts it like any other entry, and the list must not be null.
	 */
	private List<HomeDataBean> homeDatas;
	private LayoutInflater inflater;
	private Sharedpreferences sharedpreferences;

	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * A role of 0 gives the accountant banner, hides the org name, balance hint and pay button,
	 * and shows the free-account notice. Any other value gives the administrator layout.
	 */
	private int role = -1;

	public HomeAdapter(Context context, List<HomeDataBean> homeDatas, int role) {
		if (sharedpreferences == null) {
			sharedpreferences = new Sharedpreferences();
		}
		this.context = context;
		this.homeDatas = homeDatas;
		this.inflater = LayoutInflater.from(this.context);
		this.role = role;
	}

	/**
	 * Keeps the caller's list reference, then notifyDataSetChanged makes the list query getCount
	 * and getView again.
	 */
	public void setHomeDatas(List<HomeDataBean> homeDatas) {
		this.homeDatas = homeDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return homeDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return homeDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Only the first row is the header. getViewTypeCount must stay at 2 to match these two
		// values.
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder_1 holder_1 = null;
		ViewHolder_2 holder_2 = null;
		HomeDataBean homeDataBean = homeDatas.get(position);
		if (sharedpreferences == null) {
			sharedpreferences = new Sharedpreferences();
		}
		// Both switches branch on this value. holder_1 is non-null only for TYPE_1 and holder_2
		// only for TYPE_2, so the binding code relies on the same choice.
		int type = getItemViewType(position);

		// 加载布局资源
		switch (type) {
		case TYPE_1:
			convertView = inflater.inflate(R.layout.home_top_banner, parent,
					false);
			holder_1 = new ViewHolder_1();
			holder_1.bannerIv = (ImageView) convertView
					.findViewById(R.id.home_top_banner);
			holder_1.headPhotoIv = (CircleImageView) convertView
					.findViewById(R.id.home_head_photo);
			holder_1.usernameTv = (TextView) convertView
					.findViewById(R.id.home_user_name);
			holder_1.orgnameTv = (TextView) convertView
					.findViewById(R.id.home_org_name);
			holder_1.balanceHintTv = (TextView) convertView
					.findViewById(R.id.home_balance_hint);
			holder_1.balanceTv = (TextView) convertView
					.findViewById(R.id.home_balance);
			holder_1.payBtn = (TextView) convertView
					.findViewById(R.id.home_pay_btn);
			holder_1.freeAccountTv = (TextView) convertView
					.findViewById(R.id.home_free_account);
			holder_1.timelineIv = (ImageView) convertView
					.findViewById(R.id.home_time_line);
			holder_1.balanceTv.setTypeface(FontUtils
					.setNumberFont(this.context));
			convertView.setTag(holder_1);
			break;
		case TYPE_2:
			convertView = inflater.inflate(R.layout.home_list_itme_1, parent,
					false);
			holder_2 = new ViewHolder_2();
			holder_2.monthTv = (TextView) convertView
					.findViewById(R.id.home_list_item_1_month);
			holder_2.dateTv = (TextView) convertView
					.findViewById(R.id.home_list_item_1_date);
			holder_2.msgTv = (TextView) convertView
					.findViewById(R.id.home_list_item_1_msg);
			holder_2.photoGv = (BanRollGridView) convertView
					.findViewById(R.id.home_list_item_1_photos);
			convertView.setTag(holder_2);
			break;
		}

		switch (type) {
		case TYPE_1:
			// 设置头banner图片
			if (role == 0)
				holder_1.bannerIv
						.setBackgroundResource(R.drawable.home_top_accountant_banner_bg);
			else
				holder_1.bannerIv
						.setBackgroundResource(R.drawable.home_top_administrator_banner_bg);
			// 设置用户头像
			String iconUrl = sharedpreferences.getDatas(this.context)
					.getUserInfo().getIconUrl();
			ImageLoader.getInstance().displayImage(iconUrl,
					holder_1.headPhotoIv);
			// 设置用户姓名
			String username = sharedpreferences.getDatas(this.context)
					.getUserInfo().getName();
			holder_1.usernameTv.setText(username);
			// 设置所在机构
			String orgname = "管理员首页";
			// With no stored organization, the fixed admin-home label is kept.
			if (sharedpreferences.getDatas(this.context).getOrganization() != null)
				orgname = sharedpreferences.getDatas(this.context)
						.getOrganization().getOrgName();
			holder_1.orgnameTv.setText(orgname);
			if (role == 0)
				holder_1.orgnameTv.setVisibility(View.GONE);
			else
				holder_1.orgnameTv.setVisibility(View.VISIBLE);

			// 设置提示信息
			if (role == 0) {
				holder_1.balanceHintTv.setText("");
				holder_1.balanceHintTv.setVisibility(View.GONE);
			} else {
				holder_1.balanceHintTv.setText("亲，还有35天到期哦！");
				holder_1.balanceHintTv.setVisibility(View.VISIBLE);
			}

			// 设置充值按钮
			if (role == 0) {
				holder_1.payBtn.setClickable(false);
				holder_1.payBtn.setVisibility(View.GONE);
			} else {
				holder_1.payBtn.setClickable(true);
				holder_1.payBtn.setVisibility(View.VISIBLE);
			}

			// 设置免费提示
			if (role == 0) {
				holder_1.freeAccountTv.setVisibility(View.VISIBLE);
			} else {
				holder_1.freeAccountTv.setVisibility(View.GONE);
			}

			// 设置时光轴
			if (homeDatas.size() > 1) {
				holder_1.timelineIv.setVisibility(View.VISIBLE);
			} else {
				holder_1.timelineIv.setVisibility(View.GONE);
			}

			break;
		case TYPE_2:
			// 设置时间
			if (!TextUtils.isEmpty(homeDataBean.getDt())) {
				long dt = Long.parseLong(homeDataBean.getDt());
				homeDataBean.setDate(DateUtil.TimeToDate(dt));
			}
			// Takes the two characters after the first hyphen as the month. For "yyyy-MM-dd" the
			// index is 4, and substring(5, 7) gives MM. Text without a hyphen gives index -1 and
			// falls back to its first two characters.
			int index = homeDataBean.getDate().indexOf("-");
			holder_2.monthTv.setText(homeDataBean.getDate().substring(
					index + 1, index + 3)
					+ this.context.getString(R.string.month));
			String date = homeDataBean.getDate();
			String currentDate = DateUtil.getSpecifiedGapDate(0);
			String nextDate = DateUtil.getSpecifiedGapDate(-1);
			// The gap-0 string is checked first and replaced with 今天 ("today"). Only when it is
			// absent is the gap -1 string replaced with 昨天 ("yesterday").
			if (date.indexOf(currentDate) != -1)
				date = date.replace(currentDate, "今天");
			else if (date.indexOf(nextDate) != -1)
				date = date.replace(nextDate, "昨天");
			holder_2.dateTv.setText(date);
			List<Integer> spanIndex1 = new ArrayList<Integer>();
			List<Integer> spanIndex2 = new ArrayList<Integer>();
			List<Integer> spanIndex3 = new ArrayList<Integer>();
			String msg = homeDataBean.getMsg();
			SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
			// Sorts each character by one pass: a digit or dot goes to spanIndex3, an opening
			// curly quote to spanIndex1 and a closing one to spanIndex2. The quote marks
			// themselves are never coloured.
			for (int i = 0; i < msg.length(); i++) {
				if (matcherReg(String.valueOf(msg.charAt(i)))) {
					spanIndex3.add(i);
				} else if (String.valueOf(msg.charAt(i)).equals("“")) {
					spanIndex1.add(i);
				} else if (String.valueOf(msg.charAt(i)).equals("”")) {
					spanIndex2.add(i);
				}
			}
			int color = Color.parseColor("#0d8eff");
			// Every digit or dot gets blue text at 1.1× size over a one-character range. In a
			// message like "余额12.5", positions 2 to 5 each get their own pair of spans.
			for (int i = 0; i < spanIndex3.size(); i++) {
				color = Color.parseColor("#0d8eff");
				ssb.setSpan(new ForegroundColorSpan(color), spanIndex3.get(i),
						spanIndex3.get(i) + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new RelativeSizeSpan(1.1f),
						spanIndex3.get(i), spanIndex3.get(i) + 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// Each opening quote is paired with the closing quote at the same list position, so
			// the characters strictly between them get the colour; a pair whose ” is missing or
			// comes before the “ is skipped.
			for (int i = 0; i < spanIndex1.size(); i++) {
				if (i >= spanIndex2.size() || spanIndex2.get(i) < spanIndex1.get(i))
					continue;
				color = Color.parseColor("#f26c4f");
				ssb.setSpan(new ForegroundColorSpan(color), spanIndex1.get(i)
						+ 1, spanIndex2.get(i),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new RelativeSizeSpan(1.1f), spanIndex1.get(i) + 1,
						spanIndex2.get(i), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder_2.msgTv.setText(ssb);
			
			//设置照片
			if (!TextUtils.isEmpty(homeDataBean.getOtherData())) {
				holder_2.photoGv.setAdapter(new PhotoAdapter(homeDataBean
						.getOtherData().indexOf(",")!=-1?homeDataBean.getOtherData().split(","):new String[]{homeDataBean.getOtherData()}));
				holder_2.photoGv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int index, long id) {

								// The click rebuilds the same URL array from the bean, so "p"
								// indexes into exactly the list the grid shows.
								Intent intent = new Intent(context,
										HomePicPreviewActivity.class);
								intent.putExtra("p", index);
								intent.putExtra("urls", homeDataBean.getOtherData().indexOf(",")!=-1?homeDataBean.getOtherData().split(","):new String[]{homeDataBean.getOtherData()});
								context.startActivity(intent);
							}
						});
			}

			break;
		}
		return convertView;
	}

	/**
	 * Compiles the pattern on every call and matches exactly one character from 0-9 or '.'. It is
	 * called once for each character of a message.
	 */
	private boolean matcherReg(CharSequence input) {
		String regEx = "^[0123456789.]$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(input.toString());
		return m.matches();
	}

	/**
	 * Holds the header views found in the first switch so the second switch can bind them.
	 */
	private class ViewHolder_1 {
		private ImageView bannerIv;
		private CircleImageView headPhotoIv;
		private TextView usernameTv;
		private TextView orgnameTv;
		private TextView balanceHintTv;
		private TextView balanceTv;
		private TextView payBtn;
		private TextView freeAccountTv;
		private ImageView timelineIv;
	}

	/**
	 * Holds a message row's month, date, message and photo-grid views.
	 */
	private class ViewHolder_2 {
		private TextView monthTv;
		private TextView dateTv;
		private TextView msgTv;
		private BanRollGridView photoGv;
	}

	/**
	 * Shows one thumbnail for each URL. urls must not be null, since getCount reads its length
	 * directly.
	 */
	private class PhotoAdapter extends BaseAdapter {

		private String[] urls;

		public PhotoAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object getItem(int position) {
			return urls != null ? urls[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imgv = null;
			// A new thumbnail is sized from the photo dimension resources and centre-cropped. A
			// recycled convertView is assumed to be one of these ImageViews.
			if (convertView == null) {
				imgv = new ImageView(context);
				 AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				 (int) context.getResources().getDimension(R.dimen.home_item_photo_width),
				 (int) context.getResources().getDimension(R.dimen.home_item_photo_height));
				imgv.setLayoutParams(params);
				imgv.setAdjustViewBounds(false);
				imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imgv = (ImageView) convertView;
			}
			// Shows the pictures_no drawable while the image at this URL loads.
			ImageLoader.getInstance()
					.displayImage(
							urls[position],
							imgv,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.drawable.pictures_no).build());
			return imgv;

		}
	}
}
