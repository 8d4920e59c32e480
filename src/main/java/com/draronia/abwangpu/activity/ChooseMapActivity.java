/*
 * Lets the user pick a location on a Baidu map with a draggable marker. Optional starting
 * coordinates arrive as MAPX and MAPY extras in the app's own format and are converted to a Baidu
 * GeoPoint. Choosing the marker converts its point back, returns MAPX, MAPY and the snippet as
 * "addr" with RESULT_OK, and finishes the activity. Without starting coordinates, the map centers
 * on MapUtils' default point and shows no marker.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.baseactivity.BaseMapActivity;
import com.draronia.common.maps.AbMapView;
import com.draronia.common.maps.DragableItemizedOverlay;
import com.draronia.common.maps.MapUtils;
import com.draronia.common.util.Utils;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.OverlayItem;

/**
 * 具体地址定位界面
 * 
 */
public class ChooseMapActivity extends BaseMapActivity {
	static final String NOTICE = "长按屏幕维持2秒选择地址";
	static final String NOTICE2 = "长按地标可以拖动";

	private DragableItemizedOverlay mDragableOverlay;
	private MapController mMapController;
	private AbMapView mMapView;
	private GeoPoint mCenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_map);

		String mapx = getIntent().getStringExtra(AddBizActivity.MAPX);
		String mapy = getIntent().getStringExtra(AddBizActivity.MAPY);

		// 如果传入了坐标，则以该坐标为地图中心并显示大头针
		if (!TextUtils.isEmpty(mapx) && !TextUtils.isEmpty(mapy)) {
			// The converter takes a single "x,y" string, so both parts must be present.
			mCenter = Utils.convertAB2Baidu(mapx + "," + mapy);
		}
		setTitle("地图选址");
		initMap();
	}

	private void initMap() {
		mMapView = (AbMapView) findViewById(R.id.mapView);
		mMapView.setVisibility(View.VISIBLE);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();

		// 清除原有的所有的overlays
		mMapView.getOverlays().clear();

		// 在地图上添加自定义的提示文字
		mMapView.setHintText(NOTICE);

		mDragableOverlay = new DragableItemizedOverlay(getBmpManager(),
				mMapView, R.drawable.map_marker, "选择该点为家", new DragableItemizedOverlay.OnSelectItemListener() {

					@Override
					public void onSelectItem(OverlayItem overlayItem) {
						Intent intent = new Intent();
						GeoPoint point = overlayItem.getPoint();
						
						// The inverse of the conversion in onCreate: index 0 goes back as MAPX and
						// index 1 as MAPY.
						String [] xys = Utils.convertFromBaiduToAb(point);
						intent.putExtra(AddBizActivity.MAPX, xys[0]);
						intent.putExtra(AddBizActivity.MAPY, xys[1]);
						intent.putExtra("addr", overlayItem.getSnippet());
						
						setResult(RESULT_OK,intent);
						finish();
					}

					@Override
					public void onSetItem(OverlayItem item) {
						// Once a marker is placed, the hint switches to explain dragging.
						mMapView.setHintText(NOTICE2);
					}

				});

		if (mCenter != null) {
			// The marker is placed only for caller-supplied coordinates; this check runs before
			// the default fallback so a default center gets no marker.
			mDragableOverlay.setItem(mCenter);
		}

		mMapView.getOverlays().add(mDragableOverlay);

		// 设置地图中心点
		if (mCenter == null){
			// Falls back only when no coordinates were passed.
			mCenter = MapUtils.getDefaultPoint();
		}
		
		mMapController.setCenter(mCenter);
        mMapController.setZoom(14);
	}
}
