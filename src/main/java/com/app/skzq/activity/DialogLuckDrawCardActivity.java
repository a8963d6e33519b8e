/*
 * Lists the cards won from a sign-in in a dialog. It walks extras card0, card1 and so on until the
 * first missing index, inflates one row per card with its picture and name, and closes on the
 * close button.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.util.DownloadPicUtils;

/**
 * 描述: 签到获得的卡牌 (extras card0, card1, ...)
 */
public class DialogLuckDrawCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_luckdraw_card);
		LinearLayout cards_linear = (LinearLayout) findViewById(R.id.dialogCard_cards_linear);
		// Stops at the first gap, so with card0 and card2 but no card1 only one card shows. No
		// card extras at all gives an empty list.
		for (int i = 0; getIntent().hasExtra("card" + i); i++) {
			TUserCard card = (TUserCard) getIntent().getSerializableExtra("card" + i);
			// Inflated against the container but not attached, so the row gets the container's
			// layout params and is added explicitly below.
			View item = getLayoutInflater().inflate(R.layout.item_dialog_card, cards_linear, false);
			DownloadPicUtils.getCardPic(card.getImgAddress(), (ImageView) item.findViewById(R.id.itemDialogCard_image));
			((TextView) item.findViewById(R.id.itemDialogCard_name_text)).setText(card.getName());
			cards_linear.addView(item);
		}
		findViewById(R.id.dialogCard_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
