/*
 * Fills one review row with the reviewer name, comment text, date, an optional barber name, a
 * badge when is_highgrade is 1, a star rating built from three scores, up to three thumbnails and
 * the zan_num count. The review is fixed at construction. setUserType must be called before
 * inflate or rebind for the barber name to appear, because rebind reads userType each time.
 * inflate hands the freshly inflated layout straight to rebind, which sets every child's content
 * and visibility so a recycled view can be bound again. When the review has images, rebind also
 * registers the image strip as a touch target.
 */
package com.melvitia.ibeautystore.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.ReviewModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.StarRatingUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;
import com.melvitia.libary.util.PriceUtil;

public class ReviewItemView extends TouchHandler {
    private MelvitiaFragmentActivity fragmentActivity;
    private ReviewModel review;
    /**
     * Compared with "supplier" in rebind; null or any other value hides the barber name.
     */
    private String userType;

    public ReviewItemView(MelvitiaFragmentActivity activity, TouchTargetRegistry registry, ReviewModel review) {
        super(activity, registry);
        fragmentActivity = activity;
        this.review = review;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return rebind(inflater.inflate(R.layout.item_salon_evaluate_layout, null));
    }

    @Override
    public View rebind(View view) {
        TextView nameView = (TextView) view.findViewById(R.id.evaluate_name);
        // review.consumer must be non-null; a missing nickname is masked as four asterisks.
        if (AppUtil.isNotEmpty(this.review.consumer.nickname)) {
            nameView.setText(this.review.consumer.nickname);
        } else {
            nameView.setText("****");
        }

        TextView textView = (TextView) view.findViewById(R.id.evaluate_cmment_txt);
        textView.setText(this.review.comment_txt);

        TextView timeView = (TextView) view.findViewById(R.id.evaluate_time);
        // Shows the first ten characters of created_at, so a shorter value throws
        // StringIndexOutOfBoundsException.
        timeView.setText(this.review.created_at.substring(0, 10));

        TextView salonerNameView = (TextView) view.findViewById(R.id.eva_saloner_name);
        // The barber name and its divider view1 show only for the supplier user type when the
        // review has a barber. Otherwise both are hidden so a recycled row doesn't keep them.
        if ("supplier".equals(this.userType) && this.review.barber != null) {
            salonerNameView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.view1).setVisibility(View.VISIBLE);
            salonerNameView.setText(this.review.barber.nickname + "");
        } else {
            salonerNameView.setVisibility(View.GONE);
            view.findViewById(R.id.view1).setVisibility(View.GONE);
        }

        ImageView high = (ImageView) view.findViewById(R.id.careful_eva);

        // Calling equals on the constant keeps a null is_highgrade from throwing; only exactly "1"
        // shows the badge.
        if ("1".equals(this.review.is_highgrade)) {
            high.setVisibility(View.VISIBLE);
        } else {
            high.setVisibility(View.GONE);
        }

        // Each score is parsed as an int, so a null or non-numeric score throws
        // NumberFormatException; scores of 4, 5 and 3 give a sum of 12.
        Integer num = Integer.parseInt(this.review.service_score) + Integer.parseInt(this.review.env_score) + Integer.parseInt(this.review.skill_score);
        LinearLayout starsView = (LinearLayout) view.findViewById(R.id.stars_layout);
        // The sum is turned into text and passed through PriceUtil.trimDecimalZero with "3". The
        // first three characters of that result are parsed as a double, multiplied by 10 and
        // truncated to an int, so the result must be at least three characters long.
        int score = (int) (Double.parseDouble(PriceUtil.trimDecimalZero("" + num, "3").substring(0, 3)) * 10);

        StarRatingUtil.setStarRating(starsView, score);

        LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.evaluate_image_layout);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.evaluate_image1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.evaluate_image2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.evaluate_image3);

        // Cleared before any loading so a recycled row doesn't briefly show another review's
        // pictures.
        imageView1.setImageDrawable(null);
        imageView2.setImageDrawable(null);
        imageView3.setImageDrawable(null);

        if (this.review.comment_imgs != null && this.review.comment_imgs.size() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            // The whole image strip becomes a touch target with mode serialCommandCode56; this
            // happens on every rebind that has images.
            TouchTarget target = new TouchTarget();
            target.view = imageLayout;
            target.mode = SerialNumberCodes.serialCommandCode56;
            this.registerTarget(target);

            // Only counts of one, two and three have a case. Each case sets the visibility of all
            // three slots and loads each shown slot's thumbnail URL with user_head as the
            // placeholder.
            switch (review.comment_imgs.size()) {
                case 1:
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setTag(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(0)));
                    ImageLoader.loadImage(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(0)), imageView1, R.drawable.user_head);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    break;
                case 2:
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setTag(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(0)));
                    ImageLoader.loadImage(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(0)), imageView1, R.drawable.user_head);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setTag(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(1)));
                    ImageLoader.loadImage(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(1)), imageView2, R.drawable.user_head);
                    imageView3.setVisibility(View.GONE);
                    break;
                case 3:
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setTag(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(0)));
                    ImageLoader.loadImage(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(0)), imageView1, R.drawable.user_head);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setTag(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(1)));
                    ImageLoader.loadImage(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(1)), imageView2, R.drawable.user_head);
                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setTag(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(2)));
                    ImageLoader.loadImage(RequestHelper.withThumbnailUrl(this.review.comment_imgs.get(2)), imageView3, R.drawable.user_head);
                    break;
            }
        } else {
            // With no images the strip is hidden and no touch target is registered.
            imageLayout.setVisibility(View.GONE);
        }

        TextView zanNumView = (TextView) view.findViewById(R.id.evaluate_zan_num);
        // zan_num is a String, so setText shows it as text rather than treating it as a string
        // resource id.
        zanNumView.setText(this.review.zan_num);

        return view;
    }
    @Override
    public void setMode(int mode) {

    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
    @Override
    public void onAttach() {

    }

    @Override
    public void release() {

    }

}
