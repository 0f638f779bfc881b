/*
 * Shows one news post that arrives as JSON, with an image pager and a row of dot indicators, the
 * poster's avatar and name, the post text, a follow button, and a menu for editing, deleting or
 * reporting. A positive userId marks the post as a companion's; any other value is treated as a
 * shop's, and every action branches on that test to pick the companion or shop variant. onCreate
 * parses the extra in initData before initView, because the view setup reads newsInfo. The follow
 * state is read from ObjectBoxManager and is written back there only after the server call
 * succeeds, after which initFollowTv redraws the button.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.ImagePagerAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.interfaces.OnNewsDetailMenuListener;
import com.belvitro.covenant.widget.NewsDetailMoreOwnerDialog;
import com.belvitro.covenant.widget.NewsDetailMoreUserDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity {

    /**
     * Holds one dot view per picture, added in the same order as the pager pages, so child index i
     * belongs to page i.
     */
    private LinearLayout imgIndexLl;
    private TextView focusTv;
    private TextView descTv;

    /**
     * Parsed from the "info" extra. It stays null when the intent carries no extras, and then
     * every handler below does nothing.
     */
    private NewsInfo newsInfo;

    /**
     * Shared by both menu dialogs that more() can show. Each callback repeats the positive-userId
     * test to choose the companion or shop form.
     */
    private OnNewsDetailMenuListener onNewsDetailMenuListener = new OnNewsDetailMenuListener() {
        @Override
        public void onModifyClicked() {
            if (newsInfo != null) {
                if (newsInfo.getUserId() > 0) {
                    // The two branches differ only in the tag string passed with the post,
                    // "COMPANION" or "SHOP".
                    AddNewsActivity.start(NewsDetailActivity.this, newsInfo, "COMPANION");
                } else {
                    AddNewsActivity.start(NewsDetailActivity.this, newsInfo, "SHOP");
                }
            }
        }

        @Override
        public void onDeleteClicked() {
            deleteNews();
        }

        @Override
        public void onReportClicked() {
            if (newsInfo != null) {
                if (newsInfo.getUserId() > 0) {
                    // Report type 2 is sent for companion posts and 3 for shop posts.
                    // ReportActivity forwards this number unchanged to its report request.
                    ReportActivity.start(NewsDetailActivity.this, newsInfo.getId(), 2);
                } else {
                    ReportActivity.start(NewsDetailActivity.this, newsInfo.getId(), 3);
                }
            }
        }
    };


    /**
     * Serialises the post to JSON under the "info" key. initData reads the same key back, so the
     * two must change together.
     */
    public static void start(Context context, NewsInfo newsInfo) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(newsInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_news_detail);
        // Must run before initView, which only builds the pictures, names and follow button when
        // newsInfo is set.
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            newsInfo = ObjUtils.json2Obj(info, NewsInfo.class);
        }
    }

    private void initView() {
        imgIndexLl = (LinearLayout) findViewById(R.id.news_detail_imgIndexLl);
        ImageView avatarImg = (ImageView) findViewById(R.id.news_detail_avatarImg);
        TextView nameTv = (TextView) findViewById(R.id.news_detail_shopNameTv);
        focusTv = (TextView) findViewById(R.id.news_detail_focusTv);
        descTv = (TextView) findViewById(R.id.news_detail_descTv);
        ViewPager viewPager = (ViewPager) findViewById(R.id.news_detail_imgViewPager);
        List<ImageView> imgList = new ArrayList<>();
        if (newsInfo != null) {
            // For each picture URL this builds one full-bleed page and one 6dp dot with 3dp side
            // margins. A post with three URLs gets three pages and three dots.
            for (String url : newsInfo.getPicUrlList()) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY); //宽度，高度方向填充满
                imgList.add(imageView);
                // Inflated without a parent, so the size, margins and gravity are supplied through
                // params when the dot is added.
                View view = getLayoutInflater().inflate(R.layout.covenant_layout_circle, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(this, 6), ScreenUtils.dp2px(this, 6));
                params.leftMargin = ScreenUtils.dp2px(this, 3);
                params.rightMargin = ScreenUtils.dp2px(this, 3);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                imgIndexLl.addView(view, params);
            }
            if (newsInfo.getUserId() > 0) {
                //伴侣动态
                ImageLoader.loadCircleImage(this, newsInfo.getUserAvatar(), avatarImg, R.drawable.default_shop_corner);
                nameTv.setText(newsInfo.getUserNickName());
            } else {
                ImageLoader.loadCornerImage(this, newsInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
                nameTv.setText(newsInfo.getShopName());
            }
            descTv.setText(newsInfo.getContent());
            // The adapter receives the page views and the URL list built from the same list, so
            // their sizes match.
            viewPager.setAdapter(new ImagePagerAdapter(imgList, newsInfo.getPicUrlList(), this, true));
            //页卡滑动监听
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the red dot on the page the user has swiped to.
                    initImgIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Only reached with a post, so focusTv is never styled when newsInfo is null.
            initFollowTv();
        }
        // Also runs without a post. With zero dots the guard in initImgIndex makes it a no-op;
        // otherwise the first dot turns red.
        initImgIndex(0);
    }

    /**
     * Takes the follow flag from ObjectBoxManager rather than the network, so the button shows
     * whatever the follow calls last saved there.
     */
    private void initFollowTv() {
        if (newsInfo != null) {
            if (newsInfo.getUserId() > 0) {
                //伴侣
                setFollow(ObjectBoxManager.getInstance().isFollowCompnanion(newsInfo.getUserId()));
            } else {
                setFollow(ObjectBoxManager.getInstance().isFollowShop(newsInfo.getShopId()));
            }
        }
    }

    /**
     * Switches focusTv between the followed style (grey text on a grey rounded background) and the
     * unfollowed style (white text on red).
     */
    private void setFollow(boolean isFollow) {
        if (isFollow) {
            focusTv.setText("已关注");
            focusTv.setTextColor(ContextCompat.getColor(this, R.color.color_common_gray));
            focusTv.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gray_corner_8dp));
        } else {
            focusTv.setText("关注");
            focusTv.setTextColor(ContextCompat.getColor(this, R.color.white));
            focusTv.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_red));
        }
    }

    /**
     * Paints the dot at index red and all the others white. If index is not below the dot count,
     * nothing is repainted; for example, index 0 with no dots.
     */
    private void initImgIndex(int index) {
        if (imgIndexLl.getChildCount() > index) {
            for (int i = 0; i < imgIndexLl.getChildCount(); i++) {
                if (index == i) {
                    imgIndexLl.getChildAt(i).setBackground(ContextCompat.getDrawable(this, R.drawable.circle_red));
                } else {
                    imgIndexLl.getChildAt(i).setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white));
                }
            }
        }
    }

    public void toHome(View view) {
        if (newsInfo != null) {
            if (newsInfo.getUserId() > 0) {
                //伴侣
                CompanionPageActivity.start(this, newsInfo.getUserId());
            } else {
                // Companion posts open the poster's page by userId; shop posts open the shop page
                // by shopId, passing true.
                ShopPageActivity.start(this, newsInfo.getShopId(), true);
            }
        }

    }

    /**
     * Shows the owner menu when the current user posted the item and the other-user menu
     * otherwise. Ownership means a matching user id for companion posts, or the user's own shop id
     * for shop posts.
     */
    public void more(View view) {
        if (newsInfo != null) {
            if (newsInfo.getUserId() > 0) {
                //伴侣
                if (UserManager.getInstance().getUserId() == newsInfo.getUserId()) {
                    //自己
                    NewsDetailMoreOwnerDialog dialog = new NewsDetailMoreOwnerDialog(this);
                    dialog.setOnNewsDetailMenuListener(onNewsDetailMenuListener);
                    dialog.show();
                } else {
                    //ta人
                    NewsDetailMoreUserDialog dialog = new NewsDetailMoreUserDialog(this);
                    dialog.setOnNewsDetailMenuListener(onNewsDetailMenuListener);
                    dialog.show();
                }
            } else {
                if (UserManager.getInstance().getMyShopId() == newsInfo.getShopId()) {
                    //自己
                    NewsDetailMoreOwnerDialog dialog = new NewsDetailMoreOwnerDialog(this);
                    dialog.setOnNewsDetailMenuListener(onNewsDetailMenuListener);
                    dialog.show();
                } else {
                    //ta人
                    NewsDetailMoreUserDialog dialog = new NewsDetailMoreUserDialog(this);
                    dialog.setOnNewsDetailMenuListener(onNewsDetailMenuListener);
                    dialog.show();
                }
            }
        }
    }

    public void showMore(View view) {

    }

    /**
     * Chooses follow or unfollow from the stored flag, not from the button text, and then calls
     * the matching request.
     */
    public void follow(View view) {
        if (newsInfo != null) {
            if (newsInfo.getUserId() > 0) {
                //伴侣
                if (ObjectBoxManager.getInstance().isFollowCompnanion(newsInfo.getUserId())) {
                    unFollowCompanion(newsInfo.getUserId());
                } else {
                    followCompanion(newsInfo.getUserId());
                }
            } else {
                if (ObjectBoxManager.getInstance().isFollowShop(newsInfo.getShopId())) {
                    unFollowShop(newsInfo.getShopId());
                } else {
                    followShop(newsInfo.getShopId());
                }
            }
        }
    }

    /**
     * This helper and the three after it share one pattern. Each shows loading and calls the
     * server; only on success does it update ObjectBoxManager and redraw the button. On error the
     * stored flag is left unchanged and the message is toasted.
     */
    private void followShop(long shopId) {
        showLoading();
        HttpHelper.getInstance().followShop(shopId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ObjectBoxManager.getInstance().followShop(shopId);
                // Redraws the button from the store that the previous line just updated, so this
                // call must come after the store write.
                initFollowTv();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void unFollowShop(long shopId) {
        showLoading();
        HttpHelper.getInstance().unFollowShop(shopId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ObjectBoxManager.getInstance().unFollowShop(shopId);
                initFollowTv();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void followCompanion(long userId) {
        showLoading();
        HttpHelper.getInstance().followCompanion(userId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ObjectBoxManager.getInstance().followCompanion(userId);
                initFollowTv();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void unFollowCompanion(long userId) {
        showLoading();
        HttpHelper.getInstance().unFollowCompanion(userId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ObjectBoxManager.getInstance().unFollowCompanion(userId);
                initFollowTv();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Deletes through the companion or shop endpoint by post id and closes the screen on success.
     * On failure the screen stays open and the error is toasted.
     */
    private void deleteNews() {
        if (newsInfo != null) {
            if (newsInfo.getUserId() > 0) {
                showLoading();
                CovenantHttpHelper.getInstance().deleteCompanionNews(this, newsInfo.getId(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            } else {
                showLoading();
                CovenantHttpHelper.getInstance().deleteShopNews(this, newsInfo.getId(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }
        }
    }
}
