/*
 * Drives a recharge from log-in to a credited balance. It logs in through the second log-in
 * screen, checks the card name, number, limits and icon on the recharge screen, and tries an
 * amount under the minimum and one over the single limit. It then submits 100 and checks that an
 * HTML5 page opens, posting a gateway form that carries a generated pay code. The balance changes
 * only when the backend marks that code paid, and a code can be marked only once.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.account.LoginStepTwoActivity;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmap decoding and drawing produce real pixels, which the icon check
 * compares.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeActivityTest extends MineTest {

    @Test
    public void rechargeOpensTheGatewayFormAndOnlyAPaymentRaisesTheBalance() {
        final Activity login = Robolectric.buildActivity(LoginStepTwoActivity.class,
                new Intent().putExtra("phoneNum", "13800138000")).setup().get();
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
        login.findViewById(R.id.bt_login_step_two).performClick();
        // Waiting for the next started activity lets the log-in finish before the recharge screen
        // is built and reads the card.
        waitUntil("home after log-in", () -> shadowOf(login).getNextStartedActivity() != null);

        final Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals("招商银行", text(recharge, R.id.tv_bank_name));
        assertEquals("622588******5678", text(recharge, R.id.tv_bank_code));
        assertEquals("单笔限额50000元,单日限额200000元", text(recharge, R.id.tv_limit));
        // the icon is looked up by the chosen card's bank code that log-in keeps
        final ImageView icon = (ImageView) recharge.findViewById(R.id.img_bank_icon);
        // Reference pixel: the centre of the decoded bank icon, which the shown drawable's centre,
        // drawn by centre(), must equal.
        final Bitmap cmb = BitmapFactory.decodeResource(recharge.getResources(), R.mipmap.bank_zsyh_icon);
        // Glide cross-fades from the placeholder; the loaded icon is the last layer
        waitUntil("招商银行 icon", () -> icon.getDrawable() instanceof TransitionDrawable
                && centre(((TransitionDrawable) icon.getDrawable()).getDrawable(1)) == cmb.getPixel(cmb.getWidth() / 2, cmb.getHeight() / 2));

        EditText amount = (EditText) recharge.findViewById(R.id.et_money_amount);
        // With an empty amount the confirm button can't be clicked; any typed text makes it
        // clickable.
        assertFalse(recharge.findViewById(R.id.bt_sure).isClickable());
        amount.setText("99");
        assertTrue(recharge.findViewById(R.id.bt_sure).isClickable());
        recharge.findViewById(R.id.bt_sure).performClick();
        // 99 is refused on the screen at once with a toast, with no wait needed.
        assertEquals("充值金额至少100元", ShadowToast.getTextOfLatestToast());
        amount.setText("50001");
        recharge.findViewById(R.id.bt_sure).performClick();
        // 50001 clears the 100 minimum, and the single-limit refusal is polled for rather than
        // asserted at once.
        waitUntil("limit refusal", () -> "超过单笔限额50000元".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("100");
        recharge.findViewById(R.id.bt_sure).performClick();
        final Intent[] page = new Intent[1];
        // The one-slot array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from Robolectric's queue and a second call would not return it.
        waitUntil("payment page", () -> (page[0] = shadowOf(recharge).getNextStartedActivity()) != null);
        assertEquals(Html5Activity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(ApiUrls.BASE_URL + "gateway/pay", page[0].getStringExtra("url"));
        assertEquals("充值", page[0].getStringExtra("title"));
        String form = page[0].getStringExtra("postData");
        // FM joins the pay code and the amount with an encoded '|' (%7C); the 100 typed shows as
        // 10000, that is, in hundredths.
        assertTrue(form, form.matches("VERSION=1\\.0&MCHNTCD=STUB0001&FM=RC\\d+%7C10000&ENCTP=0"));
        // Extracts the pay code from FM, for example FM=RC123%7C10000 gives RC123.
        String payCode = form.replaceAll(".*FM=(RC\\d+)%7C.*", "$1");

        // Opening the payment page leaves the 50000 balance as it was.
        assertEquals(50000, serverUser().getBalanceMoney(), 0);
        // The first mark succeeds and a second one for the same code returns false, so a code
        // credits the balance only once.
        assertTrue(Backend.markRechargePaid(payCode));
        assertFalse(Backend.markRechargePaid(payCode));
        // 50000 + 100 = 50100.
        assertEquals(50100, serverUser().getBalanceMoney(), 0);
        // The transaction list filtered by fundType 1 then holds the 100 recharge.
        assertTrue(post(ApiUrls.TRANSACTION_LIST, "{\"fundType\":\"1\"}").contains("\"totalMoney\":100.0"));
    }

    /**
     * Draws the drawable into an 8x8 ARGB bitmap and returns its middle pixel at (4, 4). Comparing
     * that with the reference icon's centre tells which image is shown, whatever their sizes.
     */
    private static int centre(Drawable drawable) {
        Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(drawn));
        return drawn.getPixel(4, 4);
    }
}
