/*
 * Static helpers shared by activities: toasts, progress and confirmation dialogs, action-bar title
 * and city text, web and image loading, span markup, unit and length conversions, and distance
 * formatting. Most methods stand alone, and each group of overloads funnels into one
 * implementation: the resource-id progress dialogs resolve their strings and call the string
 * versions, and browse with only a URL supplies a fixed title. The length helpers build on each
 * other, since getFitLength measures with getStrSizeChinese2. getDisctanceCurrentBetween hands its
 * raw distance to getFormatDistance. Several methods read app-wide state from AbApplication and
 * Env, so that state must be set up before they are called.
 */
package com.draronia.abwangpu.uiutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.WebActivity;
import com.draronia.abwangpu.manager.RealLocationCityManager;
import com.draronia.abwangpu.types.Address;
import com.draronia.abwangpu.utils.SystemUtils;
import com.draronia.common.util.CoorTrans;
import com.draronia.common.util.Utils;
import com.draronia.common.widget.WebImageView;
import com.baidu.mapapi.GeoPoint;

import java.util.Calendar;
import java.util.Locale;

public class UIUtils {
    
    // show short toast
    public static void showShortToast(Context context, String info){
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
    
    public static void showShortToast(Context context, int info) {
    	Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
    /**
     * Same as showShortToast, but Gravity.CENTER with zero offsets puts the toast in the middle of
     * the screen instead of the default bottom position.
     */
    public static void showShortToastInCenter(Context context, int info) {
    	Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
    public static void showShortToastInCenter(Context context, String info) {
    	Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
    // show long toast
    public static void showLongToast(Context context, String info){
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }
    
    public static void showLongToast(Context context, int info){
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves both resource ids through the context's resources, then delegates to the string
     * overload.
     */
    public static ProgressDialog showProgressDialog(Context context, int titleResId,
            int msgResId, DialogInterface.OnCancelListener onCancel) {
        return showProgressDialog(context, context.getResources().getString(titleResId),
                context.getResources().getString(msgResId), onCancel);
    }

    /**
     * All progress overloads end here: ProgressDialog.show is called as indeterminate and
     * cancelable, so pressing back cancels it and calls onCancel when one is given.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String msg,
            DialogInterface.OnCancelListener onCancel) {
        return ProgressDialog.show(context, title, msg, true, true, onCancel);
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String msg) {
        return showProgressDialog(context, title, msg, null);
    }

    public static ProgressDialog showProgressDialog(Context context, int titleResId,
            int msgResId) {
        return showProgressDialog(context, context.getResources().getString(titleResId),
                context.getResources().getString(msgResId));
    }
    
    /**
     * Null is a no-op and any exception thrown by dismiss is ignored, so this can be called
     * whether or not the dialog is still showing.
     */
    public static void dismissProgressDialog(ProgressDialog pd) {
        if (pd != null) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                
            }
        }
    }
    
    /**
     * Hides the view with id actionbar only when the activity's layout has one; otherwise nothing
     * happens.
     */
    private static void hideActivityTitle(Activity activity) {
    	View view = activity.findViewById(R.id.actionbar);
    	if (view != null) {
    		view.setVisibility(View.GONE);
    	}
    }
    
    /**
     * When the activity is hosted inside a parent activity, the parent's action bar is hidden so
     * only the child's title area shows. The title is then set only if actionbar_title exists and
     * is a TextView.
     */
    public static void setActivityTitle(Activity activity, CharSequence title) {
    	if (activity.isChild()) {
    		hideActivityTitle(activity.getParent());
    	}
    	
    	View view = activity.findViewById(R.id.actionbar_title);
    	if (view != null && view instanceof TextView) {
    		TextView title_tv = (TextView) view;
    		title_tv.setText(title);
    	}
    }
    
    /**
     * Reads the label declared for this activity's component from the package manager and shows it
     * through setActivityTitle. If the component cannot be found, the stack trace is printed and
     * the title is left unchanged.
     */
    public static void setActivityLabelAsTitle(Activity activity) {
    	if (activity.isChild()) {
    		hideActivityTitle(activity.getParent());
    	}
    	
		try {
			CharSequence label = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0)
					.loadLabel(activity.getPackageManager());
			setActivityTitle(activity, label);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 通过url打开网页
     * @param url
     */
    public static void browse(Context ctx, String url) {
    	browse(ctx, "示例应用", url);
    }
    
    /**
     * URLs starting with "http" (which also covers https) open in the app's WebActivity, with the
     * title and url passed as extras. Any other scheme is handed to the system with ACTION_VIEW.
     */
    public static void browse(Context ctx, String title, String url) {
    	if (url.startsWith("http")) {
    		Intent intent = new Intent(ctx, WebActivity.class);
        	intent.putExtra("com.draronia.android.intent.extra.web_title", title);
        	intent.putExtra("com.draronia.android.intent.extra.web_url", url);
        	ctx.startActivity(intent);
    	} else {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(url));
        	ctx.startActivity(intent);
    	}
    }
    
    /**
     * Styles the text between the first two occurrences of token and removes both tokens. Example:
     * for text "a**b**c" and token "**", start is 1+2=3 and end is 4, so every style covers "b".
     * The closing token (4..6) is deleted before the opening one (1..3), so the earlier offsets
     * stay valid, and the result is "abc". When no closing token is found, the text is returned
     * unchanged.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token,
            CharacterStyle ...cs) {
    	int tokenLen = token.length();
	    int start = text.toString().indexOf(token) + tokenLen;
	    int end = text.toString().indexOf(token, start);
	    
	    if (start > -1 && end > -1) {
	        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	        for (CharacterStyle c : cs) 
	        	ssb.setSpan(c, start, end, 0);
	        ssb.delete(end, end + tokenLen);
	        ssb.delete(start - tokenLen, start);
	        text = ssb;
	    }
	    
	    return text;
    }
    
    /**
     * The view is reset first so an earlier image does not remain. A non-empty uri is loaded from
     * the network; otherwise a positive defaultResId is set as the placeholder. If neither
     * applies, nothing new is set, and in every case the view is made visible.
     */
    public static void setWebImageUri(WebImageView iv, Uri uri, int defaultResId) {
    	iv.reset();
    	if (uri != null && !TextUtils.isEmpty(uri.toString())) {
    		iv.setImageUrl(uri.toString());    
    		iv.loadImage();
    	} else if (defaultResId > 0) {
    		iv.setNoImageDrawable(defaultResId);
    	}
    	
    	iv.setVisibility(View.VISIBLE);
    }
    
    public static void setWebImageUri(WebImageView iv, String picId, int defaultResId, int size) {
    	setWebImageUri(iv, getPicUri(picId, size), defaultResId);
    }
    
    /**
     * The host is read from Env's config provider on every call; picId is inserted as text and
     * size as the integer type parameter.
     */
    public static Uri getPicUri(String picId, int size) {
    	String host = Env.getConfigProvider().getImageServer();
    	return Uri.parse(String.format(host + "/pic/actpic/?picid=%s&type=%d", picId, size));
    }
    
    /**
     * 打开网页
     * @param context Activity
     * @param url 网址
     */
    public static void browserUrl(Activity context,String url){
    	// Unlike browse, this sends every URL, including http ones, to the system viewer rather
    	// than WebActivity.
    	Uri uri =Uri.parse(url);
    	Intent intent =new Intent(Intent.ACTION_VIEW,  uri);
    	context.startActivity(intent);
    }
    /**
     * dpi转像素px
     * @param context
     * @param dpi
     * @return
     */
    public static int dpi2px(Context context, int dpi) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 7 dp at
		// density 1.5 is 10.5, plus 0.5 is 11.0, so the result is 11 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpi * scale + 0.5f);
	}
    /**
     * sp转像素px
     * @param context
     * @param sp
     * @return
     */
    public static int sp2px(Context context, int sp) {
		// Same rounding as dpi2px, but scaledDensity also includes the user's font-size setting.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}
    
    /**
     * 删除操作时的确认对话框。
     * @param activity
     * @param view 关联的view
     * @param content 对话框显示的文字，为空时显示默认提示
     */
    public static void popConfirmDialog(final Activity activity, final View view, 
    		final View.OnClickListener okListener, final View.OnClickListener cancleListener, String content) {
	    // Null or empty content falls back to the default delete prompt. The dialog uses
	    // Theme_Light through a ContextThemeWrapper, whatever the activity's own theme is.
	    final String message = TextUtils.isEmpty(content) ? "确认是否删除" : content;
		final Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);    
		// okListener is called without a null check, so it must be non-null; cancleListener may be
		// null. Both listeners receive the view passed in, not the dialog's button.
		builder.setTitle("提示").setMessage(message).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				okListener.onClick(view);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cancleListener != null) {
					cancleListener.onClick(view);
				}
			}
		});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
    /**
     * 不管几个空格，英文都为1，中文都为2
     * @param str
     * @return
     */
    public static int getStrSizeChinese2(String str){
    	// Counts each char at or below 127 as 1 and each char above 127 as 2, so "ab中" gives 4;
    	// null or empty gives 0.
    	int charSize = 0;
    	if(!TextUtils.isEmpty(str)){
    		for (int i = 0; i < str.length(); i++) {
    			char charTemp = str.charAt(i);
    			if (charTemp > 127) {//其实应该判断是否中文符号。不在这里也不重复写了。
    				charSize++;
    			}
    			charSize++;
    		}
    	}
    	return charSize;
    }

    /**
     * The length of the longest start of str whose getStrSizeChinese2 size is at most max.
     */
    public static int getFitLength(CharSequence str, int max) {
    	// Example with max 3 and "a中b": "a" weighs 1, "a中" weighs 3 and "a中b" weighs 4, so the
    	// loop stops with 2. Each step re-measures the whole prefix, and a max below 1 gives 0.
    	int end = 0;
    	while (end < str.length() && getStrSizeChinese2(str.subSequence(0, end + 1).toString()) <= max) {
    		end++;
    	}
    	return end;
    }
    /**
     * 中英文长度不同：英文为1，中文为3
     * @param str
     * @return
     */
    public static int getStrSizeChinese3(String str){
    	// Same walk as getStrSizeChinese2, but a char above 127 adds 3, so "ab中" gives 5. RegTools
    	// uses this for its screen-name limits.
    	int charSize = 0;
    	if(!TextUtils.isEmpty(str)){
    		for (int i = 0; i < str.length(); i++) {
    			char charTemp = str.charAt(i);
    			if (charTemp > 127) {//其实应该判断是否中文符号。不在这里也不重复写了。
    				charSize+=2;
    			}
    			charSize++;
    		}
    	}
    	return charSize;
    }
    /**
     *  重置actionbar的城市名字
     * Activity中必须有
     * TextView的id = R.id.actionbar_city
     *  AbApplication.getInstance().getRealLocationCityManager().hasRealCity() 不为空
     * @param activity
     */
    public static void setActionBarCity(Activity activity) {
		// Both the view and the city are optional. If the layout lacks actionbar_city or the
		// manager has no real city, the text is left as it was.
		TextView cityView = ((TextView) activity.findViewById(R.id.actionbar_city));
		RealLocationCityManager realLocationCityManager = AbApplication
				.getInstance().getRealLocationCityManager();
		if (cityView != null && realLocationCityManager.hasRealCity()) {
			cityView.setText(realLocationCityManager.getRealCity());
		}
	}
    
    /**
     * Shows nothing for a null exception or for one without a message.
     */
    public static void showException(Activity activity,Exception e){
    	if(e != null && !TextUtils.isEmpty(e.getMessage())){
    		UIUtils.showShortToast(activity, e.getMessage());
    	}
    }
    
    /**
     * 获取当前位置和另一坐标之间的距离
     * @param coor 从服务器端得到的百度坐标
     * @return
     */
    public static String getDisctanceCurrentBetween(String coor){
		// A missing address or location gives an empty string. So does any exception during
		// lookup, decoding or measuring, which is printed to standard error.
		try {
			Address address = AbApplication.getInstance()
					.getRealLocationCityManager().getAddress();
			String distance = "";
			if (address != null && address.getLocation() != null) {
				double valStartX = address.getLocation().getLongitude();
				double valStartY = address.getLocation().getLatitude();

				// Points are held as {longitude, latitude}, and valEnd is indexed the same way,
				// with [0] as longitude and [1] as latitude.
				double[] valStart = { valStartX, valStartY };

				double[] valEnd = new CoorTrans().decode(coor.split(","));
				// GeoPoint takes latitude then longitude in millionths of a degree, so latitude
				// 39.915 becomes 39915000; the int cast drops any finer fraction.
				GeoPoint p1 = new GeoPoint(
						(int) (valStart[1] * 1E6), (int) (valStart[0] * 1E6));
				GeoPoint p2 = new GeoPoint(
						(int) (valEnd[1] * 1E6), (int) (valEnd[0] * 1E6));

				// The distance is truncated to a whole number and passed to getFormatDistance,
				// which reads it as meters.
				long dis = (long) Utils.getDistance(p1, p2);
				distance = getFormatDistance(dis);
			}
			return distance;
		} catch (Exception e) {
			System.err.println("111111" + e.toString());
		}
		return "";
	}
    
    /**
     * Negative input gives "". Values under 1000 are cut down to tens of meters, so 567 gives
     * "560m". Values of 1000 or more are shown in kilometers with one decimal, so 1234 gives
     * "1.2km".
     */
    public static String getFormatDistance(long distance){
		if(distance < 0){
			return "";
		}else if(distance < 1000){
			return String.valueOf(distance / 10 * 10) + "m" ;
		}else{
			return String.format("%.1fkm", distance / 1000.0);
		}
	}
    
    /**
     * 弹出日期选择框
     * @param activity
     * @param onDateSetListener
     */
    public static void popupAndSetDateChoose(Activity activity,DatePickerDialog.OnDateSetListener onDateSetListener){
		// Opens on today's date in the China locale. Calendar.MONTH is zero-based, which is what
		// DatePickerDialog expects, so no adjustment is needed.
		Calendar date = Calendar.getInstance(Locale.CHINA);
		new  DatePickerDialog(activity,  onDateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH) ,date.get(Calendar.DATE)).show();
	}
    /**
     * 带有拨打，取消按钮的提示框。
     * @param tel 要拨打的电话
     * @param msg 对话框Message显示的内容。
     */
    public static void popupDialDialog(final String tel,final String msg,final Context context){
		// The dial button passes tel to SystemUtils.dial; the cancel button has no listener and
		// only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SystemUtils.dial(context, tel);

			}
		}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
    
    
}
