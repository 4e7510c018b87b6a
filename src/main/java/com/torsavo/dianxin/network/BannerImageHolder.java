/*
 * One banner page. createView builds a single ImageView per holder, and UpdateUI loads the page's
 * image URL into that same view with Glide. createView must therefore run before UpdateUI.
 */
package com.torsavo.dianxin.network;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.torsavo.dianxin.R;

/**
 * 首页 banner 的一页：显示 url 对应的图片
 */
public class BannerImageHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // Kept in a field because UpdateUI, called later for each bound position, reuses this one
        // view.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Shows placeholder_icon until the image arrives; the position argument is ignored.
        Glide.with(context).load(data).placeholder(R.mipmap.placeholder_icon).centerCrop().into(imageView);
    }
}
