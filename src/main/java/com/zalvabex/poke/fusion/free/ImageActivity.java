/*
 * Lets the user choose a picture for one of two slots, selected by the boolean extra "KEy_image":
 * true for the "image_wallpaper" slot, false for the "Imagebackground" slot. A built-in picture is
 * saved as its drawable resource id. Grid cell 0 instead saves 0, opens a gallery pick through
 * Crop, crops the result to a square in the cache directory, and saves the output URI string under
 * "image_wallpaper_store" or "image_store". Every completed choice, and the back button, returns
 * to MainActivity with the same slide animation and finishes this screen. The checkImageBgrWall
 * field records which slot started the pick until the crop result arrives.
 */
package com.zalvabex.poke.fusion.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.poke.fusion.free.adapter.ImageAdapter;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends Activity implements OnClickListener {

	TextView tv_back;
	GridView gv_image;

	public static final int[] Image_Lock = { R.drawable.lock01,
			R.drawable.lock02, R.drawable.lock03, R.drawable.lock04,
			R.drawable.lock05, R.drawable.lock06, R.drawable.lock07,
			R.drawable.lock08, R.drawable.lock09, R.drawable.lock010,
			R.drawable.lock011, R.drawable.lock012 };

	public static final int[] Image_BG_Lock = { R.drawable.bgr1, R.drawable.bgr2,
			R.drawable.bgr3, R.drawable.bgr4, R.drawable.bgr5, R.drawable.bgr6,
			R.drawable.bgr7, R.drawable.bgr8, R.drawable.bgr9, R.drawable.bgr10,
			R.drawable.bgr11, R.drawable.bgr12 };
	/**
	 * Entry 0 is the "pick your own" tile; the item click handler relies on that, and on this list
	 * matching the grid order one to one (23 entries).
	 */
	public static final int[] Image_Lock_BG = { R.drawable.bt_pic,
			R.drawable.po013, R.drawable.po014, R.drawable.po015,
			R.drawable.po016, R.drawable.po017, R.drawable.po018,
			R.drawable.po019, R.drawable.po020, R.drawable.po021,
			R.drawable.po00, R.drawable.po01, R.drawable.po02, R.drawable.po03,
			R.drawable.po04, R.drawable.po05, R.drawable.po06, R.drawable.po07,
			R.drawable.po08, R.drawable.po09, R.drawable.po010,
			R.drawable.po011, R.drawable.po012 };
	/**
	 * Same 23 entries in the same order as Image_Lock_BG; position p in the grid saves
	 * Image_BG[p].
	 */
	public static final int[] Image_BG = { R.drawable.bt_pic, R.drawable.po013,
			R.drawable.po014, R.drawable.po015, R.drawable.po016,
			R.drawable.po017, R.drawable.po018, R.drawable.po019,
			R.drawable.po020, R.drawable.po021, R.drawable.po00,
			R.drawable.po01, R.drawable.po02, R.drawable.po03, R.drawable.po04,
			R.drawable.po05, R.drawable.po06, R.drawable.po07, R.drawable.po08,
			R.drawable.po09, R.drawable.po010, R.drawable.po011,
			R.drawable.po012 };

	private List<Integer> arrImage = new ArrayList<>();
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Set on a tap of cell 0 and read in onActivityResult and handleCrop, so it must not change
	 * between the pick and the crop result.
	 */
	private boolean checkImageBgrWall = false;
	private boolean check = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// Missing extra means false, so the grid defaults to the "Imagebackground" list.
		check = getIntent().getBooleanExtra("KEy_image", false);
		sharedPreferences = getSharedPreferences("NAME_SHARED", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Must run before gv_image is used below, because it fills that field.
		findViewById();
		if (check == true) {
			arrImage = new ArrayList<Integer>();
			for (int i = 0; i < Image_Lock_BG.length; i++) {
				arrImage.add(Image_Lock_BG[i]);
			}
		} else {
			arrImage = new ArrayList<Integer>();
			for (int i = 0; i < Image_BG.length; i++) {
				arrImage.add(Image_BG[i]);
			}
		}
		final ImageAdapter adapter = new ImageAdapter(this, R.layout.item_image,
				arrImage);
		
		gv_image.setAdapter(adapter);
		// The position indexes straight into the array that filled the adapter. For example, with
		// check true and position 1, Image_Lock_BG[1] (R.drawable.po013) is saved under
		// "image_wallpaper".
		gv_image.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (check == true) {
					if (position == 0) {
						// 0 is written before the gallery opens and marks that a picked image is
						// in use rather than a drawable.
						editor.putInt("image_wallpaper", 0);
						editor.commit();
						checkImageBgrWall = true;
						Crop.pickImage(ImageActivity.this);
					} else {
						Intent intent = new Intent(ImageActivity.this,
								MainActivity.class);
						startActivity(intent);
						// commit() writes synchronously, so the value is stored before finish()
						// below.
						editor.putInt("image_wallpaper",
								Image_Lock_BG[position]);
						editor.commit();
						overridePendingTransition(R.anim.anim_left_to_center,
								R.anim.anim_center_to_right);
						Toast.makeText(ImageActivity.this,
								"Select Image Success", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				} else {
					if (position == 0) {
						editor.putInt("Imagebackground", 0);
						editor.commit();
						checkImageBgrWall = false;
						Crop.pickImage(ImageActivity.this);
					} else {
						editor.putInt("Imagebackground", Image_BG[position]);
						editor.commit();
						Toast.makeText(ImageActivity.this,
								"Select Image Success", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent(ImageActivity.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_left_to_center,
								R.anim.anim_center_to_right);
						finish();
					}
				}
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only a successful pick moves on to cropping; a cancelled pick leaves the user on the
		// grid.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			if (checkImageBgrWall == true) {
				// The flag chooses the cache file name: "background" when true, "wallpaper" when
				// false.
				beginCrop(result.getData(), "background");
			} else {
				beginCrop(result.getData(), "wallpaper");
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		}
	}

	/**
	 * The destination is a fixed file name in the cache directory, so each new crop for the same
	 * name overwrites the previous one.
	 */
	private void beginCrop(Uri source, String name) {
		Uri destination = Uri
				.fromFile(new File(this.getCacheDir(), name));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			if (checkImageBgrWall == true) {
				// Stores the output URI as a string; the readers of "image_wallpaper_store" and
				// "image_store" must parse it back with Uri.parse.
				editor.putString("image_wallpaper_store",
						Crop.getOutput(result).toString());
				Log.e("uri", Crop.getOutput(result).toString());
				editor.commit();
				Toast.makeText(ImageActivity.this, "Select Image Success",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ImageActivity.this,
						MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_left_to_center,
						R.anim.anim_center_to_right);
				finish();
			} else {
				editor.putString("image_store", Crop.getOutput(result)
						.toString());
				editor.commit();
				Toast.makeText(ImageActivity.this, "Select Image Success",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ImageActivity.this,
						MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_left_to_center,
						R.anim.anim_center_to_right);
				finish();
			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(ImageActivity.this, Crop.getError(result)
					.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shadows nothing of Activity's findViewById(int); it is a no-argument helper that binds the
	 * two views and wires the back label to onClick.
	 */
	private void findViewById() {
		tv_back = findViewById(R.id.tv_back);
		gv_image = findViewById(R.id.gv_image);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ImageActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_left_to_center,
				R.anim.anim_center_to_right);
		finish();
	}
}
