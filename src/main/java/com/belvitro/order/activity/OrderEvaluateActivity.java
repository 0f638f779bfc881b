/*
 * Lets a user rate one order twice, once for a companion and once for a shop, each with stars, a
 * comment and pictures. The confirm view is enabled only while both ratings are above zero.
 * onEvaluate checks the order id and both scores, then the work runs in a fixed chain: createNewId
 * obtains an upload id, the companion picture fragment uploads with it, its finish listener starts
 * the shop upload with the same id, and the shop listener calls evaluate. evaluate sends scores,
 * trimmed comments and both picture lists, then on success posts an update event for the order and
 * closes.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.base.widget.picture.GridImageTwoFragment;
import com.belvitro.covenant.R;
import com.belvitro.order.manager.OrderButtonManager;

import java.util.ArrayList;
import java.util.List;

public class OrderEvaluateActivity extends BaseActivity {
    /**
     * 0 when the extra is missing, in which case onEvaluate returns without any request.
     */
    private long                        mOrderId;

    private RatingBar                   mCompanionRb;
    private LinearLayout                mCompanionBarLl;
    private EditText                    mCompanionCommentEt;
    private GridImageTwoFragment        mCompanionImageFragment;

    private RatingBar                   mShopRb;
    private LinearLayout                mShopBarLl;
    private EditText                    mShopCommentEt;
    private GridImageTwoFragment        mShopImageFragment;

    private TextView                    mConfirmTv;

    /**
     * Id from createNewId, passed to both picture uploads so that both picture sets share it.
     */
    private long                        mUploadId;
    /**
     * Filled by the upload finish listeners before evaluate reads them.
     */
    private List<String>                mCompanionCommentPicList;
    private List<String>                mShopCommentPicList;

    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, OrderEvaluateActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_evaluate);
        initView();
    }

    private void initView() {
        setTitleTv(R.string.order_evaluate);
        mCompanionRb        = findViewById(R.id.companion_rb);
        mCompanionBarLl     = findViewById(R.id.companion_bar_ll);
        mCompanionCommentEt = findViewById(R.id.companion_comment_et);

        mShopRb             = findViewById(R.id.shop_rb);
        mShopBarLl          = findViewById(R.id.shop_bar_ll);
        mShopCommentEt      = findViewById(R.id.shop_comment_et);

        mConfirmTv          = findViewById(R.id.confirm_tv);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mCompanionImageFragment = GridImageTwoFragment.newInstance(4, 4, false);
        transaction.replace(R.id.companion_image_fl, mCompanionImageFragment).commit();

        // A FragmentTransaction can be committed only once, so a fresh transaction is begun for
        // the second fragment.
        transaction = getSupportFragmentManager().beginTransaction();
        mShopImageFragment = GridImageTwoFragment.newInstance(4, 4, false);
        transaction.replace(R.id.shop_image_fl, mShopImageFragment).commit();

        initListener();
        initData();
    }

    public void initListener() {
        mCompanionRb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float selectedNumber, int selectedStar) {
                // The bar under the stars is revealed on the first rating change and is never
                // hidden again.
                if (mCompanionBarLl.getVisibility() != View.VISIBLE) {
                    mCompanionBarLl.setVisibility(View.VISIBLE);
                }
                updateConfirm();
            }
        });
        mShopRb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float selectedNumber, int selectedStar) {
                if (mShopBarLl.getVisibility() != View.VISIBLE) {
                    mShopBarLl.setVisibility(View.VISIBLE);
                }
                updateConfirm();
            }
        });
        // Companion pictures are uploaded first, then shop pictures, then the comment is submitted
        mCompanionImageFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> picList) {
                mCompanionCommentPicList = picList;
                // Because the shop upload starts only here, evaluate is never reached unless the
                // companion upload reports finishing.
                mShopImageFragment.uploadImage(mUploadId);
            }
        });
        mShopImageFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> picList) {
                mShopCommentPicList = picList;
                evaluate();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getLongExtra("orderId", 0);
        }
    }

    /**
     * Checks run in order: a missing order id stops silently, then the companion and shop scores
     * each toast and stop if not above zero; e.g. companion 3 and shop 0 shows the shop prompt.
     * Scores are cast to int, so 0.5 stars counts as 0.
     */
    public void onEvaluate(View view) {
        mConfirmTv.isSelected();
        if (mOrderId <= 0) return;
        int companionScore = (int) mCompanionRb.getSelectNum();
        if (companionScore <= 0) {
            toast(R.string.order_please_evaluate_companion);
            return;
        }
        int shopScore = (int) mShopRb.getSelectNum();
        if (shopScore <= 0) {
            toast(R.string.order_please_evaluate_shop);
            return;
        }
        createNewId();
    }

    private void createNewId() {
        // The loading indicator shown here stays up through both uploads and is dismissed by onErr
        // below or by evaluate's onComplete.
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long newId) {
                // A null id ends the chain without starting any upload.
                if (newId == null) return;
                mUploadId = newId;
                mCompanionImageFragment.uploadImage(mUploadId);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void evaluate() {
        // Scores are read again here rather than carried over from onEvaluate, so the values sent
        // are those on the bars when the uploads finish.
        int companionScore = (int) mCompanionRb.getSelectNum();
        if (companionScore <= 0) {
            toast(R.string.order_please_evaluate_companion);
            return;
        }
        int shopScore = (int) mShopRb.getSelectNum();
        if (shopScore <= 0) {
            toast(R.string.order_please_evaluate_shop);
            return;
        }
        String companionComment = mCompanionCommentEt.getText().toString().trim();
        String shopComment = mShopCommentEt.getText().toString().trim();
        // Shop score, comment and pictures come before the companion ones in the argument order;
        // the picture lists are exactly what the fragments reported.
        OrderHttpHelper.getInstance().customComment(this, mOrderId, shopScore, shopComment, mShopCommentPicList, companionScore, companionComment, mCompanionCommentPicList, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                toast(R.string.order_evaluate_success);
                // Broadcasts an update for this order id before the page closes.
                OrderButtonManager.sendUpdateEvent(mOrderId);
                finish();
            }

            @Override
            public void onErr(AppException e) {
                // On failure the page stays open; pressing confirm again restarts the whole chain
                // from createNewId with a new upload id.
                Logs.e(e);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    /**
     * Uses the same above-zero test as onEvaluate, e.g. ratings 4 and 0 keep confirm disabled
     * until the shop is also rated.
     */
    private void updateConfirm() {
        if (mCompanionRb.getSelectNum() > 0 && mShopRb.getSelectNum() > 0) {
            mConfirmTv.setEnabled(true);
        } else {
            mConfirmTv.setEnabled(false);
        }
    }
}
