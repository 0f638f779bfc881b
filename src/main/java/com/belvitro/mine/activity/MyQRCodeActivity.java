/*
 * Shows a business card with an avatar, a name, an area line and a QR code for a shop, a companion
 * user or the signed-in user, chosen by the "type" extra. Shop and companion data arrive as JSON
 * in the "info" extra and are parsed into model objects, while the own-profile case reads the
 * current user from UserManager. Each case builds the QR text with QrcodeManager from a tag and an
 * id, then renders it into the image.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mine.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

@Route(path = "/mine/MyQRCodeActivity")
public class MyQRCodeActivity extends BaseActivity {
    private ImageView qrcodeImg;

    /**
     * “自己的信息” 二维码
     * @param context
     */
    public static void startPersonalCode(Context context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        intent.putExtra("type", "my");
        context.startActivity(intent);
    }

    /**
     * “店铺信息” 二维码
     * @param context
     */
    public static void startShopCode(Context context, String shopInfo) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        intent.putExtra("type", "shop");
        intent.putExtra("info", shopInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_my_qrcode);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("二维码名片");
        ImageView avatarImg = findViewById(R.id.qrcode_avatarImg);
        TextView nameTv = findViewById(R.id.qrcode_nameTv);
        TextView areaTv = findViewById(R.id.qrcode_areaTv);
        qrcodeImg = findViewById(R.id.qrcode_qrcodeImg);

        // With no extras at all, nothing is filled in and the views keep their layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String type = bundle.getString("type");
            String info = bundle.getString("info");
            if ("shop".equals(type)) {
                setTitleTv("店铺名片");
                // If the JSON does not parse into a ShopInfo, the card stays empty and no QR code
                // is drawn.
                ShopInfo shopInfo = ObjUtils.json2Obj(info, ShopInfo.class);
                if (shopInfo != null) {
                    ImageLoader.loadCornerImage(this, shopInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
                    nameTv.setText(shopInfo.getShopName());
                    areaTv.setText(shopInfo.getAddressDetail());
                    // The numeric shop id becomes a string by concatenation, so id 42 becomes
                    // "42".
                    createQRCode(QrcodeManager.getQrcodeStr("shop_home_page", shopInfo.getShopId() + ""));
                }
            } else if ("companion".equals(type)) {
                // Companion cards have no starter in this class; they expect UserInfo JSON under
                // "info".
                UserInfo userInfo = ObjUtils.json2Obj(info, UserInfo.class);
                if (userInfo != null) {
                    setTitleTv("二维码名片");
                    ImageLoader.loadCircleImage(this, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
                    nameTv.setText(userInfo.getNickname());
                    areaTv.setText(userInfo.getProvincename() + " " + userInfo.getCityname());
                    createQRCode(QrcodeManager.getQrcodeStr("chat_user_home_page", userInfo.getUserId() + ""));
                }
            } else {
                // Any other type, including "my" or a missing type, shows the signed-in user and a
                // QR code tagged addFriend.
                setTitleTv("二维码名片");
                PersonalInfo userInfo = UserManager.getInstance().getUserInfo();
                ImageLoader.loadCircleImage(this, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
                nameTv.setText(userInfo.getNickname());
                areaTv.setText(userInfo.getProvincename() + " " + userInfo.getCityname());
                createQRCode(QrcodeManager.getQrcodeStr("addFriend", UserManager.getInstance().getUserId() + ""));
            }
        }
    }

    /**
     * 生成二维码
     * @param content
     */
    private void createQRCode(String content) {
        // Encodes the text into a 250 by 250 bitmap and shows it in the QR image view.
        qrcodeImg.setImageBitmap(CodeCreator.createQRCode(content, 250, 250, null));
    }
}
