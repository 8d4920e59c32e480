/*
 * Parses a review list reply into a ReviewList. Top-level tags supply the status, the error info,
 * the page and total counts, and the all, bad, middle and good review counts. Each review element
 * is read by a nested depth-counting loop into a new Review that is appended to the list. That
 * inner loop consumes all of a review's children, so tags such as bid inside a review are never
 * seen by the outer branches. Once the document ends, a status other than 0 or 200 throws with the
 * info text.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.types.ReviewList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewListParser extends AbstractParser<ReviewList> {

    @Override
    protected ReviewList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, WangpuException {

        ReviewList reviewList = new ReviewList();
        List<Review> list = reviewList.getList();
        // Passes the list object returned by getList back to setList. Reviews are later appended
        // to this same object through the local reference.
        reviewList.setList(list);

        // Starts at 0, so a reply without a status tag is accepted.
        int status = 0;
        String info = null;
        Review review = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(name)) {
                    info = parser.nextText();
                } else if ("totalPage".equals(name)) {
                    int totalPage = parseInt(parser.nextText(), 0);
                    reviewList.setTotalPage(totalPage);
                } else if ("total".equals(name)) {
                    int total = parseInt(parser.nextText(), 0);
                    reviewList.setTotal(total);
                } else if ("allnum".equals(name)) {
                    int allReviewCount = parseInt(parser.nextText(), 0);
                    reviewList.setAllReviewCount(allReviewCount);
                } else if ("badnum".equals(name)) {
                    int badReviewCount = parseInt(parser.nextText(), 0);
                    reviewList.setBadReviewCount(badReviewCount);
                } else if ("middlenum".equals(name)) {
                    int midReviewCount = parseInt(parser.nextText(), 0);
                    reviewList.setMidReviewCount(midReviewCount);
                } else if ("goodnum".equals(name)) {
                    int goodReviewCount = parseInt(parser.nextText(), 0);
                    reviewList.setGoodReviewCount(goodReviewCount);
                } else if ("thenewtime".equals(name)) {
                    // 最新评论时间不解析
                } else if ("review".equals(name)) {
                    // The review is appended before its fields are read, so each review element
                    // yields one entry even when none of its children is recognised.
                    review = new Review();
                    list.add(review);
                    // Depth starts at 1 for the review element itself. A recognised child raises
                    // it on its start tag and, because nextText stops on that child's end tag,
                    // lowers it again in the same pass. An unread child such as review_id is
                    // lowered one event later, when its end tag arrives. The review's own end tag
                    // brings depth to 0 and ends the loop.
                    int depth = 1;
                    while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            depth++;
                            name = parser.getName();
                            // reviewid is read here while review_id below is skipped, so only the
                            // first spelling reaches setReviewId.
                            if ("reviewid".equals(name)) {
                                review.setReviewId(parser.nextText());
                            } else if ("bid".equals(name)) {
                                review.setBid(parser.nextText());
                            } else if ("source".equals(name)) {
                                review.setSource(parser.nextText());
                            } else if ("content".equals(name)) {
                                review.setContent(parser.nextText());
                            } else if ("domain_name".equals(name)) {
                                review.setDomainName(parser.nextText());
                            } else if ("reviewer".equals(name)) {
                                review.setReviewer(parser.nextText());
                            } else if ("review_id".equals(name)) {
                                // review_id 不解析
                            } else if ("review_url".equals(name)) {
                                review.setReviewUrl(parser.nextText());
                            } else if ("star".equals(name)) {
                                // star is the only review field converted to a number; the mark,
                                // price and time fields stay as text.
                                int star = parseInt(parser.nextText(), 0);
                                review.setStar(star);
                            } else if ("price".equals(name)) {
                                review.setPrice(parser.nextText());
                            } else if ("env_mark".equals(name)) {
                                review.setEnvMark(parser.nextText());
                            } else if ("taste_mark".equals(name)) {
                                review.setTastMark(parser.nextText());
                            } else if ("serv_mark".equals(name)) {
                                review.setServMark(parser.nextText());
                            } else if ("add_time".equals(name)) {
                                review.setAddTime(parser.nextText());
                            } else if ("review_time".equals(name)) {
                                review.setReviewTime(parser.nextText());
                            } else if ("sign".equals(name)) {
                                review.setSign(parser.nextText());
                            } else if ("is_new".equals(name)) {
                                // Only the exact text "1" gives true; "0", an empty text or any
                                // other value gives false. The is_replay branch below follows the
                                // same rule.
                                review.setNew("1".equals(parser.nextText()));
                            } else if ("is_replay".equals(name)) {
                                review.setReplyed("1".equals(parser.nextText()));
                            } else if ("tid".equals(name)) {
                                review.setTid(parser.nextText());
                            } else if ("pid".equals(name)) {
                                review.setPid(parser.nextText());
                            } else if ("bizname".equals(name)) {
                                review.setBizname(parser.nextText());
                            }

                        }

                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            depth--;
                        }

                    }
                }

            }
        }

        // Runs after the whole document is read, so even with a failing status every review was
        // parsed first. info is null if no info tag appeared.
        if (status != 200 && status != 0) {
            throw new WangpuException(info);
        }

        return reviewList;
    }

}
