/*
 * Binds data items to rows of list and grid views in the adapter getView pattern. Each bind method
 * takes an item, an optional recycled convertView and the parent, and inflates the matching layout
 * only when convertView is null. It then writes the item's fields into the row's child views, tags
 * the row with the item, and returns the row. Because rows are reused, a method that hides or
 * clears a child view for one item also restores it for the others. wrappedRedStar instead builds
 * a new FrameLayout that lays a RedStarImageView over a given view, and several methods pass
 * images, distances and coloured text to UIUtils.
 */
package com.draronia.abwangpu.uiutils;

import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.types.AppealRecord;
import com.draronia.abwangpu.types.BillDetailRecord;
import com.draronia.abwangpu.types.BillRecord;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.Notice;
import com.draronia.abwangpu.types.PpcRecord;
import com.draronia.abwangpu.types.RebackMoneyRecord;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.types.Youhui;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.abwangpu.widgets.EllipsizingTextView;
import com.draronia.common.widget.WebImageView;

public class ListUiUtils {
    /**
     * Binds a Youhui to a list_item_my_youhui row. The red-star view gets the listener and the
     * same Youhui as its tag, so the listener can tell which entry was tapped. A null
     * redStarListener removes any listener a reused row still had.
     */
    public static View createYouhuiItem(Youhui youhui, int position, View convertView, ViewGroup parent,
            View.OnClickListener redStarListener) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false resolves the root's layout parameters
            // against the parent without adding the row to it; the adapter view adds the returned
            // row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_my_youhui, parent, false);
        }

        // Handlers on the row read the Youhui back from this tag.
        convertView.setTag(youhui);

        // The status marker shows only when the publish type is the string "0", the entry is past,
        // and it is neither being checked nor deleted. Calling equals on the literal also covers a
        // null publish type without throwing.
        if ("0".equals(youhui.getPublishType()) && youhui.isPast() && !youhui.isChecking()
                && !youhui.isDeleted()) {
            convertView.findViewById(R.id.status).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.status).setVisibility(View.GONE);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(youhui.getTitle());

        TextView downloadView = (TextView) convertView.findViewById(R.id.download_count);
        // The use count is followed by 次, so a count of 12 shows as "12次".
        downloadView.setText(new StringBuilder().append(youhui.getUsedNum()).append("次").toString());

        TextView timeView = (TextView) convertView.findViewById(R.id.time);
        timeView.setText(youhui.getStatusDesc());
        // Deleted entries hide the status description; the else branch shows it again on a reused
        // row.
        if (youhui.isDeleted()) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
        }

        TextView addedTimeView = (TextView) convertView.findViewById(R.id.added_time);
        addedTimeView.setText(youhui.getAddTime());
        // An entry being checked shows its add time in the time slot with the drawables cleared,
        // and hides the download count and the separate added-time field; INVISIBLE keeps that
        // field's space in the layout while GONE drops the count's. Other entries show both again,
        // since a reused row may come from an entry being checked.
        if (youhui.isChecking()) {
            downloadView.setVisibility(View.GONE);
            addedTimeView.setVisibility(View.INVISIBLE);
            timeView.setText(youhui.getAddTime());
            timeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            downloadView.setVisibility(View.VISIBLE);
            addedTimeView.setVisibility(View.VISIBLE);
        }

        RedStarImageView redStarView = (RedStarImageView) convertView.findViewById(R.id.red_plus);
        redStarView.setOnClickListener(redStarListener);
        redStarView.setTag(youhui);
        return convertView;
    }

    /**
     * Binds a Review to a list_item_reviews row; unlike most methods here, the item is the last
     * parameter.
     */
    public static View createReviewItem(int position, View convertView, ViewGroup parent, Review review) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_reviews, parent, false);
        }
        convertView.setTag(review);

        TextView source = (TextView) convertView.findViewById(R.id.source);
        source.setText(review.getDomainName());

        EllipsizingTextView reviewContentView = (EllipsizingTextView) convertView
                .findViewById(R.id.content);
        // A new TextCollapseClickListener, built from the view and 3, is attached on every bind
        // and replaces the one left on a reused row.
        reviewContentView.setOnClickListener(new EllipsizingTextView.TextCollapseClickListener(reviewContentView, 3));
        reviewContentView.setText(review.getContent());

        RatingBar rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
        // RatingBar takes a float rating, so the star value is drawn within the bar's own star
        // count and step.
        rating_bar.setRating(review.getStar());

        TextView timeView = (TextView) convertView.findViewById(R.id.added_time);
        timeView.setText(review.getReviewTime());

        TextView fendianView = (TextView) convertView.findViewById(R.id.fendian);
        fendianView.setText(review.getBizname());
        return convertView;
    }

    /**
     * Returns a new FrameLayout holding the view, stretched to the container's width and sized to
     * its own height, with a RedStarImageView pinned to the top-right corner. The star is added
     * second, so it draws on top of the view. The view's own layout parameters are replaced. The
     * view must not already have a parent, because addView throws IllegalStateException for a
     * child that is attached elsewhere.
     */
    public static View wrappedRedStar(View view) {
        FrameLayout container = new FrameLayout(view.getContext());
        FrameLayout.LayoutParams laoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(laoutParams);
        container.addView(view);

        RedStarImageView redStarView = new RedStarImageView(view.getContext());
        FrameLayout.LayoutParams starLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        redStarView.setLayoutParams(starLayoutParams);
        redStarView.setImageResource(R.drawable.ic_bg_imgbtn_redstar_normal);
        // The padding is 20 raw pixels on each side rather than density-scaled units, so the
        // star's touch area grows around the image.
        redStarView.setPadding(20, 20, 20, 20);
        container.addView(redStarView);
        return container;
    }

    /**
     * Binds an Img to a grid cell and loads its picture by pic id, with icon_pic_empty passed as
     * the fallback drawable. Each listener is set only when it is non-null, so a null argument
     * leaves whatever listener a reused cell already had.
     */
    public static View createPicListItem(Img imgInfo, int position, View convertView, ViewGroup parent,
            View.OnClickListener redStarListener, View.OnClickListener imgListener) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.gridview_item_image, parent, false);
        }

        convertView.setTag(imgInfo);

        WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.icon);
        UIUtils.setWebImageUri(webImageView, imgInfo.getPicid(), R.drawable.icon_pic_empty, 12);
        // The same Img is tagged on both the cell and the image so a handler attached to either
        // can read it: the cell opens the share/delete menu, the image the gallery at this position.
        webImageView.setTag(imgInfo);
        // The current adapter position is written onto the Img itself on every bind, so a handler
        // that reads the tag gets the position of the cell it was tapped in.
        imgInfo.setPositon(position);
        if (redStarListener != null) {
            convertView.setOnClickListener(redStarListener);
        }
        if (imgListener != null) {
            webImageView.setOnClickListener(imgListener);
        }
        return convertView;
    }

    /**
     * Binds a Notice to a list_item_notice row and uses the same red-star pattern as
     * createYouhuiItem: the listener and the Notice are both set on the star.
     */
    public static View createNoticeListItem(int position, View convertView, ViewGroup parent,
            Notice notice, View.OnClickListener redStarListener) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_notice, parent, false);
        }

        convertView.setTag(notice);

        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(notice.getTitle());

        TextView contentView = (TextView) convertView.findViewById(R.id.content);
        contentView.setText(notice.getContent());

        TextView timeView = (TextView) convertView.findViewById(R.id.time);
        timeView.setText(notice.getTime());

        RedStarImageView redStarView = (RedStarImageView) convertView.findViewById(R.id.red_plus);
        redStarView.setOnClickListener(redStarListener);
        redStarView.setTag(notice);
        return convertView;
    }

    /**
     * Binds a DownloadYouhuiRecord to a row with two text fields, the description and the download
     * time.
     */
    public static View createDownloadedYouhuiRecord(DownloadYouhuiRecord record, int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_downloaded_youhui_record, parent, false);
        }

        convertView.setTag(record);
        // An empty description or download time clears the view, so a reused row shows no old text.
        if (!TextUtils.isEmpty(record.getDesc())) {
            TextView titleView = (TextView) convertView.findViewById(R.id.detail);
            titleView.setText(record.getDesc());
        } else {
            ((TextView) convertView.findViewById(R.id.detail)).setText("");
        }

        if (!TextUtils.isEmpty(record.getDownloadTime())) {
            TextView downTimeView = (TextView) convertView.findViewById(R.id.time);
            downTimeView.setText(record.getDownloadTime());
        } else {
            ((TextView) convertView.findViewById(R.id.time)).setText("");
        }
        return convertView;
    }

    /**
     * Binds a Statuses post to a list_item_weibo row. Every optional part sets both its shown and
     * hidden states, so a reused row never keeps a picture, quote or count from an earlier post.
     * The post type decides the icon and the counts; the weiboType decides which time getter is
     * used.
     */
    public static View createWeiboItem(Statuses statues, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_weibo,
                    parent, false);
        }

        convertView.setTag(statues);

        // Ordinary posts (普通微博) hide the icon; other types show it, load it when an icon address
        // is present and clear it otherwise.
        if (statues.type == Statuses.StatuesesType.普通微博) {
            convertView.findViewById(R.id.icon).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.icon);
            if (!TextUtils.isEmpty(statues.getIcon())) {
                UIUtils.setWebImageUri(webImageView, Uri.parse(statues.getIcon()), -1);
            } else {
                webImageView.reset();
            }
        }

        ((TextView) convertView.findViewById(R.id.screen_name)).setText(statues.getScreenName());

        // Only SINA uses the Sina time; any other weiboType, including null, falls through to the
        // Tencent time.
        if (statues.weiboType == WeiboControler.WeiboType.SINA) {
            ((TextView) convertView.findViewById(R.id.create_time)).setText(statues.getSinaTime());
        } else {
            ((TextView) convertView.findViewById(R.id.create_time)).setText(statues
                    .getTencentTime());
        }

        // The text is parsed with Html.fromHtml, so markup in it is shown as styled text rather
        // than as tags. Empty or null text hides the view.
        if (!TextUtils.isEmpty(statues.getText())) {
            ((TextView) convertView.findViewById(R.id.text)).setText(Html.fromHtml(statues.getText()));
            convertView.findViewById(R.id.text).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.text).setVisibility(View.GONE);
        }

        // A thumbnail is shown only when its address is non-empty; otherwise the pic view is
        // hidden.
        if (!TextUtils.isEmpty(statues.getPicOfThumbnail())) {
            WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.pic);
            UIUtils.setWebImageUri(webImageView, Uri.parse(statues.getPicOfThumbnail()), -1);
            webImageView.setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.pic).setVisibility(View.GONE);
        }

        // A referenced post opens a quote panel. Its text is prefixed with "@", the screen name
        // and ":", so the name abc and the text hi give "@abc:hi". The quoted text and the quoted
        // thumbnail are each hidden when empty.
        if (statues.getRefStatus() != null) {
            Statuses sta = statues.getRefStatus();
            convertView.findViewById(R.id.refer_weibo_panel).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sta.getText())) {
                ((TextView) convertView.findViewById(R.id.refer_text)).setText("@"
                        + sta.getScreenName() + ":" + sta.getText());
                convertView.findViewById(R.id.refer_text).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.refer_text).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(sta.getPicOfThumbnail())) {
                WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.refer_pic);
                UIUtils.setWebImageUri(webImageView, Uri.parse(sta.getPicOfThumbnail()), -1);
                webImageView.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.refer_pic).setVisibility(View.GONE);
            }
        } else {
            convertView.findViewById(R.id.refer_weibo_panel).setVisibility(View.GONE);
        }

        // A non-empty source is shown after 来自; an empty source hides the field.
        if (!TextUtils.isEmpty(statues.getSource())) {
            ((TextView) convertView.findViewById(R.id.source)).setText("来自"
                    + statues.getSource());
            convertView.findViewById(R.id.source).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.source).setVisibility(View.GONE);
        }

        // Repost and comment counts apply only to ordinary posts, which show the pair's container
        // again; for other types it is made INVISIBLE, keeping its space in the layout.
        if (statues.type == Statuses.StatuesesType.普通微博) {
            convertView.findViewById(R.id.pinglun_and_zhuanfa).setVisibility(View.VISIBLE);
            // The counts are strings, and each one is hidden when it is empty. A repost count of 5
            // shows "转发：5" with a full-width colon, while a comment count of 5 shows "评论5".
            if (!TextUtils.isEmpty(statues.getZhunfa())) {
                ((TextView) convertView.findViewById(R.id.zhuanfa)).setText("转发："
                        + statues.getZhunfa());
                convertView.findViewById(R.id.zhuanfa).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.zhuanfa).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(statues.getPinglun())) {
                ((TextView) convertView.findViewById(R.id.pinglun)).setText("评论"
                        + statues.getPinglun());
                convertView.findViewById(R.id.pinglun).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.pinglun).setVisibility(View.GONE);
            }
        } else {
            convertView.findViewById(R.id.pinglun_and_zhuanfa).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Binds a Review's content and review time to a list_item_review_replyed_history row.
     */
    public static View createHistoryReviewItem(int position, View convertView, ViewGroup parent,
            Review review) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_review_replyed_history, parent, false);
        }

        convertView.setTag(review);

        ((TextView) convertView.findViewById(R.id.content)).setText(review.getContent());
        ((TextView) convertView.findViewById(R.id.time)).setText(review.getReviewTime());
        return convertView;
    }

    /**
     * Binds a Biz to a list_item_biz row. An empty or null name, address or phone is written as ""
     * so that a reused row shows no old text.
     */
    public static View createBizView(Biz biz, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_biz,
                    parent, false);
        }

        convertView.setTag(biz);

        if (!TextUtils.isEmpty(biz.getName())) {
            ((TextView) convertView.findViewById(R.id.biz_name)).setText(biz.getName());
        } else {
            ((TextView) convertView.findViewById(R.id.biz_name)).setText("");
        }

        if (!TextUtils.isEmpty(biz.getAddr())) {
            ((TextView) convertView.findViewById(R.id.biz_addr)).setText(biz.getAddr());
        } else {
            ((TextView) convertView.findViewById(R.id.biz_addr)).setText("");
        }

        if (!TextUtils.isEmpty(biz.getTel())) {
            ((TextView) convertView.findViewById(R.id.biz_tel)).setText(biz.getTel());
        } else {
            ((TextView) convertView.findViewById(R.id.biz_tel)).setText("");
        }

        TextView distanceView = (TextView) convertView.findViewById(R.id.biz_distance);
        // The distance is cleared first and set only when both map coordinates are non-empty. They
        // are joined as "x,y", so 116.3 and 39.9 give "116.3,39.9", and UIUtils turns that into
        // the displayed text.
        distanceView.setText("");

        if (!TextUtils.isEmpty(biz.getMapX()) && !TextUtils.isEmpty(biz.getMapY())) {
            String disStr = UIUtils.getDisctanceCurrentBetween(""+biz.getMapX()+","+biz.getMapY());
            distanceView.setText(disStr);
        }

        return convertView;
    }

    /**
     * Returns the add_biz layout with no data, tag or listener, so a recycled view is returned
     * unchanged.
     */
    public static View createAddBizView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_biz, parent,
                    false);
        }
        return convertView;
    }

    /**
     * Inflates the same layout as createHistoryReviewItem but sets no text or tag, so a reused row
     * is returned with its previous contents.
     */
    public static View createWeiboUserItem(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_review_replyed_history, parent, false);
        }

        return convertView;
    }

    /**
     * Binds a PpcRecord's call fields, each after a fixed label. The string concatenation turns a
     * null field into the text "null".
     */
    public static View createPpcRecordView(PpcRecord ppcRecordItem, int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_ppc_record, parent, false);
        }

        convertView.setTag(ppcRecordItem);

        ((TextView) convertView.findViewById(R.id.call_tel)).setText("来电号码："
                + ppcRecordItem.getCallerNum());
        ((TextView) convertView.findViewById(R.id.call_city)).setText("来电城市："
                + ppcRecordItem.getCity());
        ((TextView) convertView.findViewById(R.id.call_time)).setText("通话时间："
                + ppcRecordItem.getCallTime());
        ((TextView) convertView.findViewById(R.id.call_duration)).setText("通话时长："
                + ppcRecordItem.getCallDuration());
        ((TextView) convertView.findViewById(R.id.call_fee)).setText("消费金额："
                + ppcRecordItem.getCallFee());

        return convertView;
    }

    public static View createBillRecords(BillRecord billRecord, int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_bill_record, parent, false);
        }

        convertView.setTag(billRecord);

        // The row builds one line: the start time, two spaces, 消费金额：, the day's fee and 元. A fee
        // of 8.5 ends the line with "消费金额：8.5元".
        StringBuffer sb = new StringBuffer();
        sb.append(billRecord.getStartTime());
        sb.append("  ");
        sb.append("消费金额：");
        sb.append(billRecord.getDayCallFee());
        sb.append("元");

        TextView contentView = (TextView) convertView.findViewById(R.id.content);
        contentView.setText(sb.toString());
        return convertView;
    }

    /**
     * Binds a BillDetailRecord with the same five labelled call fields as createPpcRecordView.
     */
    public static View createBillDetaillRecordItem(BillDetailRecord billDetailRecord, int position,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_bill_detail_record, parent, false);
        }

        convertView.setTag(billDetailRecord);

        ((TextView) convertView.findViewById(R.id.call_tel)).setText("来电号码："
                + billDetailRecord.getCallerNum());
        ((TextView) convertView.findViewById(R.id.call_city)).setText("来电城市："
                + billDetailRecord.getCity());
        ((TextView) convertView.findViewById(R.id.call_time)).setText("通话时间："
                + billDetailRecord.getCallTime());
        ((TextView) convertView.findViewById(R.id.call_duration)).setText("通话时长："
                + billDetailRecord.getCallDuration());
        ((TextView) convertView.findViewById(R.id.call_fee)).setText("消费金额："
                + billDetailRecord.getCallFee());

        return convertView;
    }

    public static View createRebackMoneyRecordsItem(RebackMoneyRecord rebackMoneyRecordItem, int position,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_reback_money_record, parent, false);
        }

        convertView.setTag(rebackMoneyRecordItem);

        // The amount is wrapped in ## markers, so an account of 100 builds "充值金额：##100##元". That
        // string is passed with "##" and a red ForegroundColorSpan to
        // UIUtils.setSpanBetweenTokens, and the returned CharSequence is what the view shows.
        StringBuffer sb = new StringBuffer();
        sb.append("充值金额：##");
        sb.append(rebackMoneyRecordItem.getAccount());
        sb.append("##元");

        CharSequence chargeAccount = UIUtils.setSpanBetweenTokens(sb.toString(), "##",
                new ForegroundColorSpan(Color.RED));
        ((TextView) convertView.findViewById(R.id.charge_account)).setText(chargeAccount);
        ((TextView) convertView.findViewById(R.id.time)).setText(rebackMoneyRecordItem.getTime());
        ((TextView) convertView.findViewById(R.id.type)).setText("充值类型："
                + rebackMoneyRecordItem.getType());

        return convertView;
    }

    /**
     * Binds an AppealRecord. The phone, call time, reason and check result each follow a fixed
     * label, and the update time is shown bare.
     */
    public static View createAppealRecord(AppealRecord appealRecordItem, int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_appeal_record, parent, false);
        }

        convertView.setTag(appealRecordItem);
        ((TextView) convertView.findViewById(R.id.call_tel)).setText("申诉号码："
                + appealRecordItem.getPhone());
        ((TextView) convertView.findViewById(R.id.update_time)).setText(appealRecordItem
                .getUpdateTime());
        ((TextView) convertView.findViewById(R.id.call_time)).setText("通话时间："
                + appealRecordItem.getCallEndTime());
        ((TextView) convertView.findViewById(R.id.cause)).setText("举报原因："
                + appealRecordItem.getRemark());
        ((TextView) convertView.findViewById(R.id.check_result)).setText("审核结果："
                + appealRecordItem.getState());
        return convertView;
    }

    /**
     * Binds a WeiboUser to a list_item_nearby_user row. The icon address is parsed and loaded
     * without checking whether it is empty first.
     */
    public static View createNearBusinessOpporItem(WeiboUser weiboUser, int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_nearby_user, parent, false);
        }

        convertView.setTag(weiboUser);

        WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.icon);
        UIUtils.setWebImageUri(webImageView, Uri.parse(weiboUser.getIcon()), -1);
        ((TextView) convertView.findViewById(R.id.screen_name)).setText(weiboUser.getScreenName());
        ((TextView) convertView.findViewById(R.id.sex)).setText(weiboUser.getGender());
        ((TextView) convertView.findViewById(R.id.desc)).setText(weiboUser.getDescription());
        ((TextView) convertView.findViewById(R.id.distance)).setText(weiboUser.getDistanceDesc());
        return convertView;
    }
}
