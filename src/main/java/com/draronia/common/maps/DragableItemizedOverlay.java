/*
 * Keeps at most one pin on the map and lets the user move it with a long press: the gesture
 * detector either picks up the existing pin or drops a new one where the user pressed. A floating
 * ImageView stands in for the pin while it is lifted, dragged and bounced down. When the drop
 * animation ends, setItem stores the point as the only item and showBalloon opens a balloon above
 * it. If an MKSearch was set up, a reverse-geocode request runs and its callback fills the balloon
 * with the address, and tapping the balloon hands the listener a copy of the item carrying that
 * address.
 */
package com.draronia.common.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.draronia.abwangpu.R;
import com.draronia.debug.ABTrace;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的单点覆盖物：长按抬起标记并拖动，松开后落下并显示气泡。
 */
public class DragableItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    /**
     * Backing list for createItem and size; populate() must follow every change so the base
     * overlay reads it again.
     */
    private List<OverlayItem> mItems = new ArrayList<OverlayItem>();
    private Drawable mMarker = null;
    /**
     * Non-null only from a long press that hit the pin until the next ACTION_UP; move and up
     * events are consumed only while it is set.
     */
    private OverlayItem mInDragItem = null;

    private MapView mMapView = null;
    private ImageView mDragImage;
    /**
     * Distance in pixels that the drag image is raised above the finger, read from a dimension
     * resource.
     */
    private int  mLiftUpDistance;
    private BalloonOverlayView mBalloonView = null;
    private String mTitle;
    private OnSelectItemListener mListener;
    /**
     * Finger position minus the pin's anchor at pick-up, so a touch at (210,305) on a pin anchored
     * at (200,300) gives (10,5); each long press resets it to zero.
     */
    private int xDragTouchOffset = 0;
    private int yDragTouchOffset = 0;
    private MKSearch mMKSearch;
    /**
     * True while the lift animation runs, so ACTION_MOVE leaves the image where it is until the
     * animation ends.
     */
    private boolean mIsLifting;
    /**
     * Last non-empty address from reverse geocoding; it keeps an earlier result until a new
     * address arrives.
     */
    String mAddrDetail;
    
    
    /**
     * onSetItem fires on each placement through setItem; onSelectItem fires when the balloon is
     * clicked.
     */
    public interface OnSelectItemListener{
         void onSelectItem(OverlayItem item);
         void onSetItem(OverlayItem item);   
    }

    /**
     * Only this constructor creates the MKSearch, so only overlays built with it fetch addresses
     * for the balloon.
     */
    public DragableItemizedOverlay(BMapManager bpManger,MapView map,int markerId,String title,OnSelectItemListener listener) {
        super(boundCenterBottom(map.getContext().getResources().getDrawable(markerId)));
        initDragableItem(map, markerId, title, listener);
        mMKSearch=new MKSearch();
        mMKSearch.init(bpManger,mkSearchListener);
    }
    

    public DragableItemizedOverlay(MapView map,int markerId,String title,OnSelectItemListener listener) {
        super(boundCenterBottom(map.getContext().getResources().getDrawable(markerId)));
        initDragableItem(map, markerId, title, listener);
    }



    /**
     * Adds the hidden drag image to the map and takes over the map's touch listener, replacing any
     * listener set before.
     */
    public void initDragableItem(MapView map,int markerId,String title,OnSelectItemListener listener){
        mMapView=map;
        mMarker=map.getContext().getResources().getDrawable(markerId);
        mLiftUpDistance=mMapView.getContext().getResources().getDimensionPixelSize(R.dimen.map_point_lift_up);
        mTitle=title;
        mListener=listener;

        mDragImage=new ImageView(map.getContext());
        mDragImage.setImageDrawable(map.getContext().getResources().getDrawable(markerId));
        mDragImage.setVisibility(View.GONE);
        map.addView(mDragImage,getLayoutParams(0,0));
        
        populate();
        mMapView.setOnTouchListener(mOnTouchListener);
    }

  
    /**
     * Replaces any existing pin, calls populate and only then notifies the listener.
     */
    public void setItem(GeoPoint point){
        mItems.clear();        
        OverlayItem popupOverlayItem = new OverlayItem(point, mTitle, "");
        popupOverlayItem.setMarker(mMarker);
        mItems.add(popupOverlayItem);        
        populate(); 
        if(mListener!=null){
            mListener.onSetItem(popupOverlayItem);
        }
    }
    @Override
    protected OverlayItem createItem(int i) {
      return mItems.get(i);
    }
    @Override
    public int size() {
      return mItems.size();
    }
    @Override
    protected boolean onTap(int index) {
        super.onTap(index);
        showBalloon(index);
        mMapView.getController().animateTo(createItem(index).getPoint());
      return (true);
    }
    
    
    // 对该点发起反地理查询，结果在mkSearchListener中更新气泡
    public void onShowBalloon(GeoPoint point){
        if(point!=null&&mMKSearch!=null){
            mMKSearch.reverseGeocode(point);
        }
    }
    
    /**
     * One balloon view is reused: it is added to the map the first time and only moved through its
     * layout params later. The anchor is the pin's screen point raised by the marker's height, so
     * a pin at y=400 with a 48px marker anchors the balloon's bottom centre at y=352. MODE_MAP
     * keeps the balloon tied to map coordinates.
     */
    private void showBalloon(int index){
        GeoPoint point=createItem(index).getPoint();
                
        // The address request goes out before the balloon is shown, and its answer replaces the
        // balloon's data later.
        onShowBalloon(point);
        boolean isCreate=true;
        if (mBalloonView == null) {
            mBalloonView = new BalloonOverlayView(mMapView.getContext(), true);
        } else {
          isCreate=false;
        }
        mBalloonView.setVisibility(View.GONE);
        mBalloonView.setData(createItem(index));
        Point screenPosition=new Point();
        mMapView.getProjection().toPixels(point, screenPosition);
    
        MapView.LayoutParams params = new MapView.LayoutParams(
            MapView.LayoutParams.WRAP_CONTENT,
            MapView.LayoutParams.WRAP_CONTENT,
            mMapView.getProjection().fromPixels(screenPosition.x,
                                                   screenPosition.y-mMarker.getIntrinsicHeight()),
                                                   MapView.LayoutParams.BOTTOM_CENTER);
        params.mode = MapView.LayoutParams.MODE_MAP;
    
        setBalloonTouchListener(index);
        mBalloonView.setVisibility(View.VISIBLE);
        if(isCreate){
          mMapView.addView(mBalloonView, params);
        }
        else{
          mBalloonView.setLayoutParams(params);
        }
    }
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Bounds the marker on every draw so its bottom centre sits on the item's point.
        boundCenterBottom(mMarker);
      super.draw(canvas, mapView, shadow);
    }

    /**
     * Subtracts the grab offset so the image keeps the same position relative to the finger as at
     * pick-up.
     */
    private void setDragImagePositionOffset(int x,int y){
        setDragImagePositionRaw(x-xDragTouchOffset, y-yDragTouchOffset);
    }
    
    private void setDragImagePositionRaw(int x,int y){
        mDragImage.setLayoutParams(getLayoutParams(x, y));
    }
    
    /**
     * Turns the screen pixel back into a geo point with a bottom-centre anchor, so (x,y) is where
     * the pin's tip lands.
     */
    private MapView.LayoutParams getLayoutParams(int x,int y){
        return new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                mMapView.getProjection().fromPixels(x,y),
                MapView.LayoutParams.BOTTOM_CENTER);
    }
    
    private void animateSetItem(GeoPoint point){
        Point screenPosition=new Point();
        mMapView.getProjection().toPixels(point, screenPosition);
        animateSetItem(screenPosition.x,screenPosition.y);
    }
    /**
     * Removes the pin from the overlay and plays the drop on the image. Only in onAnimationEnd is
     * the point stored as the real item and the balloon opened at index 0, the only item.
     */
    private void animateSetItem(final int x,final int y){
        mItems.clear();
        populate();
        setDragImagePositionRaw(x, y);
        mDragImage.setVisibility(View.VISIBLE);
    
        // Starts the image raised by the lift distance and bounces it down onto (x,y) over 300 ms.
        Animation anim =
          new TranslateAnimation(0,0,-mLiftUpDistance,0);
    
        anim.setDuration(300);
        anim.setInterpolator(new BounceInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationStart(Animation animation) {
            mMapView.invalidate();
          }
    
          public void onAnimationRepeat(Animation animation) {
          }
    
          public void onAnimationEnd(Animation animation) {
            mDragImage.setVisibility(View.GONE);
            // The geo point is taken from the projection as it stands when the animation ends.
            setItem(mMapView.getProjection().fromPixels(x,y));
            showBalloon(0);
          }
        });
    
    
        mDragImage.startAnimation(anim);
      }
    
    /**
     * Places the image one lift distance above the pin and starts the translation one lift
     * distance down, so it seems to rise from the pin over 200 ms.
     */
    private void animateLiftItem(final int x, final int y) {
        mIsLifting=true;
        setDragImagePositionRaw(x, y-mLiftUpDistance);
        mDragImage.setVisibility(View.VISIBLE);
        Animation anim = new TranslateAnimation(0,0,mLiftUpDistance,0);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                mMapView.invalidate();
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsLifting=false;
            }
        });
        mDragImage.startAnimation(anim);
    }
    /**
     * The click handler is bound to the index shown and passes a new OverlayItem with mAddrDetail
     * as its snippet, not the stored item itself.
     */
    private void setBalloonTouchListener(final int index) {
    
        mBalloonView.findViewById(R.id.balloon_main_layout).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if(mListener!=null){
                  OverlayItem itemAtMap=createItem(index);
                  OverlayItem selectedItem=new OverlayItem(itemAtMap.getPoint(), itemAtMap.getTitle(), mAddrDetail);
                  mListener.onSelectItem(selectedItem); 
              }
          }
        });
      }
    
    
    private View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture detector sees every event first, so a long press can start a drag within
            // the same touch stream.
            mDetector.onTouchEvent(event);

            int action = event.getAction();
            int x = (int)event.getX();
            int y = (int)event.getY();
            ABTrace.trace("x:"+x+", y:"+y);
            // Any press hides the balloon, and the event is not consumed, so the map can still
            // pan.
            if (action == MotionEvent.ACTION_DOWN) {
                if(mBalloonView!=null){
                    mBalloonView.setVisibility(View.GONE);
                }
            } else if (action == MotionEvent.ACTION_MOVE && mInDragItem != null) {
                if(!mIsLifting){
                    // While dragging, the image stays one lift distance above the finger, shifted
                    // by the grab offset.
                    setDragImagePositionOffset(x,  y-mLiftUpDistance);
                }
                return true;
            } else if (action == MotionEvent.ACTION_UP && mInDragItem != null) {
                // The grab offset is taken off as while dragging, so the pin lands where it was shown.
                animateSetItem(x-xDragTouchOffset, y-yDragTouchOffset);
                populate();
                // Clearing the drag item sends later move and up events back to the map.
                mInDragItem = null;
                mMapView.invalidate();   
                return true;  
            }
            // Returning false lets the MapView handle the event when no drag is in progress.
            return false;
        }
    };
    
    
  /**
   * On a long press, each item is hit-tested against its own screen point. A hit removes that item
   * and lifts it for dragging; a miss drops the pin where the user pressed.
   */
  private GestureDetector mDetector=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
      public void onLongPress(MotionEvent e) {
          int x = (int)e.getX();
          int y = (int)e.getY();
          Projection proj = mMapView.getProjection();
          xDragTouchOffset = 0;
          yDragTouchOffset = 0;
          for(OverlayItem item : mItems){
              Point p = new Point(0, 0);
              proj.toPixels(item.getPoint(), p);
              
              // hitTest takes the touch relative to the item's anchor point.
              if (hitTest(item, mMarker, x-p.x, y-p.y)) {
                  mInDragItem = item;
                  mItems.remove(mInDragItem);
                  populate();      
                  mMapView.invalidate();
                  xDragTouchOffset = x-p.x;
                  yDragTouchOffset = y-p.y;
                  
                  animateLiftItem(p.x, p.y);
                  return;
              }
          }
          
          animateSetItem(proj.fromPixels(x, y));
      }
  });
  
  /**
   * Only onGetAddrResult does any work; a null result or an empty address leaves the balloon
   * unchanged.
   */
  MKSearchListener mkSearchListener=new MKSearchListener() {
          
      @Override
      public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
      }
      
      @Override
      public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
      }
      
      @Override
      public void onGetPoiResult(MKPoiResult result, int type, int error) {
      }
      
      @Override
      public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
      }
      
      @Override
      public void onGetBusDetailResult(MKBusLineResult result, int error) {
      }
      
      @Override
      public void onGetAddrResult(MKAddrInfo info, int error) {
          if(info!=null&&!TextUtils.isEmpty(info.strAddr)){
              mAddrDetail=info.strAddr;
              ABTrace.trace("new addr"+mAddrDetail);
              if(mBalloonView!=null){
                  // The balloon item uses the point returned with the result, not the stored pin.
                  OverlayItem item=new OverlayItem(info.geoPt,mTitle,mAddrDetail);
                  mBalloonView.setData(item);
              }
          }
      }
  };
  
}
