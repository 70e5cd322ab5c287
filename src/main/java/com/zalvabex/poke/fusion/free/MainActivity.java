/*
 * Settings screen for the lock service, backed by the "NAME_SHARED" preferences that ImageActivity
 * also writes. onCreate stores the screen size, binds views, loads saved switch states and starts
 * LockService with "check_start" false. Rows toggle boolean preferences ("DATACHECK",
 * "check_pass", "check_noti", "sound"), open pin dialogs that accept only four-character input, or
 * open ImageActivity and SelectSoundActivity. A tap on a switch is routed to its row in onClick,
 * so each preference is changed in one place. Pressing back shows a rate dialog until the user
 * agrees to rate, which opens the store listing.
 */
package com.zalvabex.poke.fusion.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.lib.rose.hopeso.comon.ConnectionNet;
import com.zalvabex.poke.fusion.free.service.LockService;

public class MainActivity extends Activity implements OnCheckedChangeListener,
		OnClickListener {
	private SwitchButton btn_lock_enable, btn_pin_lock, btn_time,
			btn_lock_sound;
	/**
	 * Shared by the navigation branches of onClick; each branch assigns a new Intent before using
	 * it.
	 */
	private Intent intent;
	private RelativeLayout rl_lock_enable, rl_pin_lock, rl_change_pin,
			rl_select_wallpaper, rl_background, rl_time, rl_lock_sound,
			rl_review, rl_select_sound, rl_rate;
	private Editor editor;
	private SharedPreferences sharedPreferences;
	private boolean isChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Preferences and the editor must be set before getWidthHieght, which commits through the
		// editor.
		ConnectionNet.runSer(MainActivity.this);
		sharedPreferences = getSharedPreferences("NAME_SHARED", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		getWidthHieght();
		// The views must be bound before checkData sets the switches and row states.
		findViewById();
		checkData();
		callService();
	}

	/**
	 * Starts the service with "check_start" false, unlike the review row, which passes true.
	 */
	private void callService() {
		Intent intent = new Intent(MainActivity.this, LockService.class);
		intent.putExtra("check_start", false);
		startService(intent);
	}

	private void getWidthHieght() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// Only non-zero sizes are saved, so a failed metrics read keeps any earlier "Width" and
		// "Height" values.
		if (height != 0 && width != 0) {
			editor.putInt("Width", width);
			editor.putInt("Height", height);
			editor.commit();
		}
	}

	/**
	 * Defaults when a key is absent: lock enabled, pin off, "check_noti" on and sound on. With the
	 * lock disabled, the pin rows start disabled so their taps are ignored.
	 */
	private void checkData() {
		boolean check_lock_enable = sharedPreferences.getBoolean("DATACHECK",
				true);
		btn_lock_enable.setChecked(check_lock_enable);
		if (check_lock_enable == false) {
			rl_change_pin.setEnabled(false);
			btn_pin_lock.setEnabled(false);
			rl_pin_lock.setEnabled(false);
		}
		boolean check_pass = sharedPreferences.getBoolean("check_pass", false);
		btn_pin_lock.setChecked(check_pass);

		boolean check_time = sharedPreferences.getBoolean("check_noti", true);
		btn_time.setChecked(check_time);

		boolean ckeck_sound = sharedPreferences.getBoolean("sound", true);
		btn_lock_sound.setChecked(ckeck_sound);

	}

	private void findViewById() {
		btn_lock_enable = findViewById(R.id.btn_lock_enable);
		btn_pin_lock = findViewById(R.id.btn_pin_lock);
		btn_time = findViewById(R.id.btn_time);
		btn_lock_sound = findViewById(R.id.btn_lock_sound);
		rl_rate = findViewById(R.id.rl_rate);
		rl_select_sound = findViewById(R.id.rl_select_sound);
		rl_select_sound.setOnClickListener(this);
		// onClick hands a switch's own click to its row, so both change the same preference.
		btn_lock_enable.setOnClickListener(this);
		btn_lock_sound.setOnClickListener(this);
		btn_time.setOnClickListener(this);
		btn_pin_lock.setOnClickListener(this);

		rl_lock_enable = findViewById(R.id.rl_lock_enable);
		rl_pin_lock = findViewById(R.id.rl_pin_lock);
		rl_change_pin = findViewById(R.id.rl_change_pin);
		rl_select_wallpaper = findViewById(R.id.rl_select_wallpaper);
		rl_background = findViewById(R.id.rl_background);
		rl_time = findViewById(R.id.rl_time);
		rl_lock_sound = findViewById(R.id.rl_lock_sound);
		rl_review = findViewById(R.id.rl_review);
		rl_review.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a running service instance is available, it is told to show the lock
				// directly; otherwise the service is started with "check_start" true.
				if (LockService.getInstance() != null) {
					LockService.getInstance().visibleLock(true);
				} else {
					Intent intent = new Intent(MainActivity.this,
							LockService.class);
					intent.putExtra("check_start", true);
					startService(intent);
				}
			}
		});

		rl_lock_enable.setOnClickListener(this);
		rl_pin_lock.setOnClickListener(this);
		rl_change_pin.setOnClickListener(this);
		rl_select_wallpaper.setOnClickListener(this);
		rl_background.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_lock_sound.setOnClickListener(this);
		rl_rate.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * true asks for a new PIN and false turns the PIN off at once. rl_change_pin is set from the
	 * argument at the end, so it is enabled while the dialog is open; Done re-enables it and
	 * Cancel disables it again.
	 */
	private void setPass(boolean isChecked) {
		if (isChecked == true) {
			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_chang_pin);
			// Not cancelable, so the dialog closes only through Cancel or Done and the switch
			// state stays consistent.
			dialog.setCancelable(false);
			final EditText ed_pass = dialog
					.findViewById(R.id.ed_pass);
			TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
			TextView tv_done = dialog.findViewById(R.id.tv_done);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					btn_pin_lock.setChecked(false);
					rl_change_pin.setEnabled(false);
					// Disables the switch itself as well, so later taps on the switch are not
					// passed through to its row.
					btn_pin_lock.setEnabled(false);
				}
			});
			tv_done.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the length is checked: exactly 4 characters is saved, and any other
					// length clears the field and keeps the dialog open.
					if (ed_pass.getText().toString().length() == 4) {
						editor.putString("password", ed_pass.getText()
								.toString());
						editor.commit();
						btn_pin_lock.setChecked(true);
						editor.putBoolean("check_pass", true);
						editor.commit();
						dialog.dismiss();
						Toast.makeText(MainActivity.this,
								"Setting password success!", Toast.LENGTH_SHORT)
								.show();
						rl_change_pin.setEnabled(true);
					} else {
						ed_pass.setText("");
					}
				}
			});
			dialog.show();
		} else {
			btn_pin_lock.setChecked(isChecked);
			editor.putBoolean("check_pass", isChecked);
			editor.commit();
		}

		rl_change_pin.setEnabled(isChecked);
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"NAME_SHARED", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// "rate" becomes 1 only through the OK button. "Later" leaves it at 0, so the dialog
		// appears on every back press until OK is chosen.
		int checkFirst = sharedPreferences.getInt("rate", 0);
		if (checkFirst == 0) {

			// The activity finishes only from a dialog button. Dismissing the dialog any other way
			// leaves the screen open.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_rate);
			Button btn_ok = dialog.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putInt("rate", 1);
					editor.commit();
					dialog.dismiss();
					launchMarket();
					finish();
				}
			});
			Button btn_later = dialog.findViewById(R.id.btn_later);
			btn_later.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		} else {
			finish();
		}

	}

	public void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
			} catch (Exception e2) {
				Toast.makeText(this, "unable to find market app",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lock_enable:
		case R.id.btn_pin_lock:
		case R.id.btn_time:
		case R.id.btn_lock_sound:
			// The switch has already flipped itself: flip it back and let its row do the rest.
			((SwitchButton) v).toggle();
			// A switch inside a disabled row, such as the pin switch while the lock is off, stays
			// as it was after the toggle back.
			if (((View) v.getParent()).isEnabled())
				onClick((View) v.getParent());
			break;
		case R.id.rl_lock_enable:
			// Turning the lock off also clears the PIN flag. Because the pin switch is then
			// unchecked, turning the lock back on leaves rl_change_pin disabled until a PIN is set
			// again.
			if (btn_lock_enable.isChecked()) {
				btn_lock_enable.setChecked(false);
				editor.putBoolean("DATACHECK", false);
				editor.putBoolean("check_pass", false);
				Log.e("NAME_LOCK_ENABLE", "false");
				editor.commit();
				rl_pin_lock.setEnabled(false);
				rl_change_pin.setEnabled(false);
				btn_pin_lock.setChecked(false);
			} else {
				btn_lock_enable.setChecked(true);
				editor.putBoolean("DATACHECK", true);
				editor.commit();
				Log.e("NAME_LOCK_ENABLE", "true");
				rl_pin_lock.setEnabled(true);
				rl_change_pin.setEnabled(btn_pin_lock.isChecked());
			}
			break;
		case R.id.rl_pin_lock:
			// Inverts the current switch state: checked goes to setPass(false), unchecked to
			// setPass(true), which opens the dialog.
			if (btn_pin_lock.isChecked()) {
				setPass(false);
			} else {
				setPass(true);
			}
			break;
		case R.id.rl_change_pin:
			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_chang_pin);
			// Same dialog as setPass, but Cancel only closes it. The existing PIN and switch state
			// are left unchanged.
			dialog.setCancelable(false);
			final EditText ed_pass = dialog
					.findViewById(R.id.ed_pass);
			TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
			TextView tv_done = dialog.findViewById(R.id.tv_done);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_done.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ed_pass.getText().toString().length() == 4) {
						editor.putString("password", ed_pass.getText()
								.toString());
						editor.commit();
						btn_pin_lock.setChecked(true);
						editor.putBoolean("check_pass", true);
						editor.commit();
						dialog.dismiss();
						Toast.makeText(MainActivity.this,
								"Change password success!", Toast.LENGTH_SHORT)
								.show();
					} else {
						ed_pass.setText("");
					}
				}
			});
			dialog.show();
			break;
		case R.id.rl_select_wallpaper:
			intent = new Intent(MainActivity.this, ImageActivity.class);
			// true makes ImageActivity show the wallpaper list and save to "image_wallpaper";
			// false below uses "Imagebackground".
			intent.putExtra("KEy_image", true);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_right_to_center,
					R.anim.anim_center_to_left);
			break;
		case R.id.rl_background:
			intent = new Intent(MainActivity.this, ImageActivity.class);
			intent.putExtra("KEy_image", false);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_right_to_center,
					R.anim.anim_center_to_left);
			break;
		case R.id.rl_time:
			// Flips the switch and the stored "check_noti" value together, and commits once for
			// both branches.
			if (btn_time.isChecked()) {
				btn_time.setChecked(false);
				editor.putBoolean("check_noti", false);
			} else {
				btn_time.setChecked(true);
				editor.putBoolean("check_noti", true);
			}
			editor.commit();
			break;
		case R.id.rl_lock_sound:
			if (btn_lock_sound.isChecked()) {
				btn_lock_sound.setChecked(false);
				editor.putBoolean("sound", false);
				Log.e("check_sound", "false");
			} else {
				btn_lock_sound.setChecked(true);
				editor.putBoolean("sound", true);
				Log.e("check_sound", "true");
			}
			editor.commit();
			break;
		case R.id.rl_select_sound:
			intent = new Intent(MainActivity.this, SelectSoundActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_right_to_center,
					R.anim.anim_center_to_left);
			break;
		case R.id.rl_rate:
			// Follows the same store-then-web fallback order as launchMarket, but does not finish
			// the activity.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getPackageName())));
				} catch (Exception e2) {
					Toast.makeText(this, "unable to find market app",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
