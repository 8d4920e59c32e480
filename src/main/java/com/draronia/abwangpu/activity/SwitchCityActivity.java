/*
 * Shows a two-level list where each province group expands to its cities, and returns the city the
 * user taps. The provinces and citys arrays are parallel, and onCreate copies them into groupData
 * and childData. The inner adapter reads counts, labels and ids from those two lists. A tap on a
 * city puts its name in the result under "city" with RESULT_OK and closes the screen.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchCityActivity extends BaseExpandableListActivity {

	private String city;
	private ExpandableListAdapter mAdapter;
	private List<String> groupData;
	private List<List<String>> childData;
	/**
	 * Entry i here names the group whose cities are row i of citys, so both arrays must keep the
	 * same length and order; onCreate reads citys[i] for every province index, and a province
	 * without a matching row would throw.
	 */
	private String[] provinces = { "直辖市", "山西", "河北", "内蒙", "广东", "广西", "海南", "浙江", "江苏",
			"山东", "安徽", "福建", "江西", "河南", "湖南", "湖北", "吉林", "辽宁", "黑龙江", "云南", "四川",
			"贵州", "西藏", "青海", "甘肃", "陕西", "宁夏", "新疆" };
	private String[][] citys = {
			{ "北京", "上海", "天津", "重庆" },
			{ "朔州", "太原", "大同", "阳泉", "晋中", "长治", "晋城", "吕梁", "运城" },
			{ "邯郸", "石家庄", "保定", "张家口", "承德", "唐山", "廊坊", "沧州", "衡水", "邢台", "秦皇岛" },
			{ "呼和浩特", "包头", "赤峰" },
			{ "广州", "汕尾", "阳江", "揭阳", "茂名", "江门", "韶关", "惠州", "梅州", "汕头", "深圳", "珠海",
					"佛山", "肇庆", "湛江", "中山", "河源", "清远", "云浮", "潮州", "东莞" },
			{ "防城港", "南宁", "柳州", "桂林", "北海" }, { "海口", "三亚" },
			{ "杭州", "湖州", "嘉兴", "金华", "丽水", "宁波", "衢州", "绍兴", "台州", "温州", "舟山" },
			{ "南京", "无锡", "镇江", "苏州", "南通", "扬州", "盐城", "徐州", "淮安", "连云港", "常州", "泰州",
					"宿迁" },
			{ "菏泽", "济南", "青岛", "淄博", "德州", "烟台", "潍坊", "济宁", "泰安", "临沂", "滨州", "东营",
					"威海", "枣庄", "日照", "莱芜", "聊城" },
			{ "滁州", "合肥", "蚌埠", "芜湖", "淮南", "马鞍山", "安庆", "宿州", "阜阳", "亳州", "黄山", "淮北",
					"铜陵", "宣城", "六安", "巢湖", "池州" },
			{ "福州", "厦门", "宁德", "莆田", "泉州", "漳州", "龙岩", "三明", "南平" },
			{ "南昌", "九江", "上饶", "赣州", "景德镇" },
			{ "商丘", "郑州", "安阳", "新乡", "许昌", "平顶山", "信阳", "南阳", "开封", "洛阳", "济源", "焦作",
					"鹤壁", "濮阳", "驻马店", "三门峡" },
			{ "岳阳", "长沙", "湘潭", "株洲", "衡阳", "郴州", "常德", "益阳", "娄底", "邵阳", "张家界", "怀化",
					"永州" }, { "武汉", "襄樊", "黄冈", "黄石", "荆州", "宜昌", "十堰", "荆门" },
			{ "长春", "吉林", "四平", "通化", "白城", "辽源", "白山" },
			{ "沈阳", "铁岭", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口", "阜新", "辽阳", "朝阳",
					"盘锦", "葫芦岛" },
			{ "哈尔滨", "齐齐哈尔", "牡丹江", "佳木斯", "绥化", "伊春", "大庆", "鸡西", "鹤岗", "双鸭山" },
			{ "昆明", "玉溪" },
			{ "成都", "攀枝花", "自贡", "绵阳", "南充", "达州", "广安", "泸州", "宜宾", "内江", "资阳", "乐山",
					"眉山", "德阳" }, { "贵阳" }, { "拉萨" }, { "西宁" }, { "兰州" },
			{ "西安", "咸阳", "延安", "榆林", "渭南", "商洛", "安康", "汉中", "宝鸡", "铜川" }, { "银川" },
			{ "乌鲁木齐" } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);
		setTitle("切换城市");
		groupData = new ArrayList<String>();
		childData = new ArrayList<List<String>>();
		// Builds one group label and one child list per province, so groupData.get(g) and
		// childData.get(g) always describe the same group.
		for (int i = 0; i < provinces.length; i++) {
			this.groupData.add(provinces[i]);
			List<String> children = new ArrayList<String>();
			for (String word : citys[i]) {
				children.add(word);
			}
			this.childData.add(children);
		}
		// The adapter reads groupData and childData directly, so both lists must be filled before
		// it is set on the list.
		mAdapter = new MyExpandableListAdapter();
		setListAdapter(mAdapter);
		// Opens group 0 so its cities are visible when the screen first appears.
		getExpandableListView().expandGroup(0);
	}

	/**
	 * Adapter over the activity's two lists; group and child positions map straight to list
	 * indices, with no copy of the data.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, which stay stable because the shown code never changes the
			// lists after onCreate.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		/**
		 * Height and left padding are given in dp and turned into pixels by UIUtils.dpi2px, while
		 * setTextSize(int) takes sp; children use 50 dp, 18 sp and a 20 dp indent, and groups use
		 * 60 dp, 20 sp and a 35 dp indent.
		 */
		@SuppressWarnings("deprecation")
		public TextView getGenericView(int the_layout_hight, int text_size,
				int left_padding) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					UIUtils.dpi2px(AbApplication.getInstance(), the_layout_hight));

			TextView textView = new TextView(SwitchCityActivity.this);
			textView.setLayoutParams(lp);
			textView.setTextSize(text_size);
			textView.setTextColor(Color.BLACK);
			// Center the text vertically
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Set the text starting position
			textView.setPadding(UIUtils.dpi2px(AbApplication.getInstance(), left_padding),
					0, 0, 0);
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			TextView textView = null;
			// A recycled view is reused, and its text is replaced below; the cast holds because
			// every view this adapter hands out is a TextView from getGenericView.
			if (convertView == null) {
				textView = getGenericView(50, 18, 20);
			}else {
				textView = (TextView) convertView;
			}
			textView.setText(getChild(groupPosition, childPosition).toString());
			return textView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView = null;
			if (convertView == null) {
				textView = getGenericView(60, 20, 35);
			}else {
				textView = (TextView) convertView;
			}
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	/**
	 * Reads the city by the same group and child positions the adapter uses, so the returned name
	 * is the one that was shown; returning true marks the click as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		city = childData.get(groupPosition).get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(Activity.RESULT_OK,intent);
		finish();
		return true;
	}
	
	/**
	 * Any result that comes back to this screen closes it as well, whatever the request or result
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

}
