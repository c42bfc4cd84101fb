/*
 * Serves as the start screen: the gallery and camera buttons each pass through
 * hasStoragePermission first, and the request code they pass is reused for the permission request,
 * so onRequestPermissionsResult can resume the chosen action once access is granted. Images that
 * are picked or captured come back through onResult and are forwarded as a Uri to ActivityEditor.
 * When the device reports a network connection, a horizontal list shows entries parsed from an
 * embedded JSON string. Apps that are already installed are left out, the rest are shuffled, and
 * tapping one opens its store page.
 */
package in.valrabex.editor.frame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meetme.android.horizontallistview.HorizontalListView;

import in.valrabex.editor.frame.utils.AsyncImageLoader;
import in.valrabex.editor.frame.views.AppNextBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityMain extends ActivityBaseAd {
	/**
	 * Target file handed to the camera app in onCamera. onResult opens the editor with this file
	 * only if it exists after the capture.
	 */
	private File mCameraFileName;
	/**
	 * Request codes shared by the button handlers, the permission request and onResult, so a
	 * granted permission can be mapped back to the action that asked for it.
	 */
	private static int REQUEST_EDITOR = 1;
	private static int REQUEST_CAMERA = 2;
	/**
	 * Filled by showAds and read by both the adapter and the click listener, so a list position
	 * indexes the same shuffled list in both.
	 */
	private List<App> promotedApps = new ArrayList<App>();


	/**
	 * Returns true only when writing to external storage is already allowed, which is always the
	 * case below M. Otherwise it returns false and takes one of three routes. On the first request
	 * it asks the system directly and records that it asked. Later, if the system says a rationale
	 * should be shown, it asks again. If not, it shows a dialog that leads to the app's settings
	 * page. The request code is passed through so the result callback knows which action to
	 * resume.
	 */
	public boolean hasStoragePermission(int request) {
		boolean hasWritePermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The stored flag separates the very first request from later ones.
			// shouldShowRequestPermissionRationale is false both before any request and after a
			// permanent denial, so it cannot tell those two cases apart on its own.
			if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("storage_permission_asked", false)) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);

				// commit writes synchronously, so the flag is stored before the next tap checks
				// it.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("storage_permission_asked", true).commit();
			} else {
				if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityMain.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
				} else {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
					alertBuilder.setTitle("Need Storage Permission!!")
							.setMessage("Need Storage permssion to save Photo in storage,Proceed to allow Permission from Settings.")
							.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									try {
										Intent intent = new Intent();

										// Opens this app's own details screen in system settings,
										// where the user can grant storage by hand. Result code 12
										// matches neither request code, so if it reaches onResult
										// it falls into the final branch.
										intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										Uri uri = Uri.fromParts("package",
												getPackageName(), null);
										intent.setData(uri);
										startActivityForResult(intent, 12);
									} catch (Exception e) {
									}
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}

							})
							.create()
							.show();
				}
				hasWritePermission = false;
			}
			hasWritePermission = false;

		}

		return hasWritePermission;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean hasWritePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (hasWritePermission) {
			if (requestCode == REQUEST_EDITOR) {
				startActivityForResult(new Intent(this, ActivityPickGallery.class), REQUEST_EDITOR);
			} else if (requestCode == REQUEST_CAMERA) {
				onCamera();
			}
		}
	}

	@Override
	protected Activity thisActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.button_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasStoragePermission(REQUEST_EDITOR)) {
					startActivityForResult(new Intent(ActivityMain.this, ActivityPickGallery.class), REQUEST_EDITOR);
				}
			}
		});

		findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasStoragePermission(REQUEST_CAMERA)) {
					onCamera();
				}
			}
		});
		findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShareApp();
			}
		});

		findViewById(R.id.button_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRateApp();
			}
		});

		findViewById(R.id.frame_ad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShowAd();
			}
		});
		adView = findViewById(R.id.adview);
		adView.loadNextAd();
		showAds();
	}

	@Override
	public void onBackPressed() {
		// Below ICE_CREAM_SANDWICH the default back handling runs. On later releases an ExitDialog
		// is shown instead of leaving directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			super.onBackPressed();
		} else
			new ExitDialog(this).show();

	}

	/**
	 * Asks a camera app to write the photo into a file obtained from AsyncImageLoader. The file is
	 * kept in mCameraFileName because onResult reads the image from that file, not from the
	 * returned Intent. Any failure while building or starting the intent is swallowed, so the tap
	 * then does nothing.
	 */
	private void onCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mCameraFileName = AsyncImageLoader.getCameraSaveFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFileName));
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_EDITOR && resultCode == RESULT_OK) {
			startActivity(new Intent(this, ActivityEditor.class).setData(data.getData()));
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFileName != null && mCameraFileName.exists()) {
			startActivity(new Intent(this, ActivityEditor.class).setData(Uri.fromFile(mCameraFileName)));
		} else
			adView.loadNextAd();
		return true;
	}

	private static String promotedAppsJson = "{ads:[{name:\"Insta Square Photo Editor\",packageName:\"in.squareeditor.insta.photo\",thumb_url:\"http://i.imgur.com/dtlvcp6.jpg\"},{name:\"MAXX Player- HD Video\",packageName:\"in.maxxplayer.hdvideoplayer\",thumb_url:\"http://i.imgur.com/b6UUxHL.jpg\"},{name:\"AppLock Real Fingerprint\",packageName:\"in.applock.fingerprint.applocker\",thumb_url:\"http://i.imgur.com/eKC4iy9.jpg\"},{name:\"Insta Square Blur Snap Pic\",packageName:\"in.squareeditor.instablur.pic\",thumb_url:\"http://i.imgur.com/SXkAhkG.jpg\"},{name:\"Photo Editor Latest\",packageName:\"in.photo.editor.effects\",thumb_url:\"http://i.imgur.com/8eCkS17.jpg\"},{name:\"Photo Editor 2017\",packageName:\"in.photo.editor2017.effects\",thumb_url:\"http://i.imgur.com/nLykcr6.jpg\"},{name:\"HD Video Player All Format\",packageName:\"in.player.videoplayer.hd\",thumb_url:\"http://i.imgur.com/nmOjlwp.jpg\"}]}";

	private AppNextBanner adView;

	/**
	 * Without a network, the promoted-app area is hidden. With one, each entry of the embedded
	 * JSON becomes an App and is kept only if its package is not installed. If the top-level JSON
	 * or any later step fails, the area is hidden.
	 */
	private void showAds() {
		boolean is_net = isOnline(this);
		if (!is_net) {
			findViewById(R.id.ad_ll).setVisibility(View.GONE);
		} else {
			JSONObject object;
			try {
				object = new JSONObject(promotedAppsJson);
				JSONArray arr = object.getJSONArray("ads");
				for (int i = 0; i < arr.length(); i++) {
					try {
						App ad = new App(arr.getJSONObject(i));
						if (!isAppInstalled(getApplicationContext(), ad.pName)) {
							promotedApps.add(ad);
						}
					} catch (JSONException e) {
						findViewById(R.id.ad_ll).setVisibility(View.GONE);
					}
				}
				// Shuffled once per onCreate, so the order can differ between launches but stays
				// fixed while this screen lives.
				Collections.shuffle(promotedApps);
				findViewById(R.id.ad_ll).setVisibility(View.VISIBLE);
				HorizontalListView appsList = findViewById(R.id.hsl_ads);
				appsList.setAdapter(new AppListAdapter(this, promotedApps));
				appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes promotedApps directly, which matches the rows because
						// the adapter was given this same list object.
						sendClick(ActivityMain.this, promotedApps.get(position));
					}
				});
			} catch (Exception e) {
				findViewById(R.id.ad_ll).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds one promoted entry. The name falls back to an empty string, but a missing packageName
	 * or thumb_url throws JSONException, so showAds does not add that entry.
	 */
	private static class App {
		String appName, pName, image;

		public App(JSONObject json) throws JSONException {
			this.appName = json.optString("name", "");
			this.pName = json.getString("packageName");

			this.image = json.getString("thumb_url");

		}

	}

	/**
	 * Asks the package manager for the package's info. The lookup throws when the package is
	 * absent, and any exception counts as not installed.
	 */
	public static boolean isAppInstalled(Context context, String pName) {
		boolean returnVal = false;
		try {
			context.getPackageManager().getPackageInfo(pName, PackageManager.GET_META_DATA);
			returnVal = true;
		} catch (Exception e) {
		}
		return returnVal;
	}

	/**
	 * Tries the store app's market scheme first. If no activity can handle it, startActivity
	 * throws and the same package id is opened as a web page instead.
	 */
	public static void sendClick(final Activity context, final ActivityMain.App ad) {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.pName));
			context.startActivity(intent);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.pName));
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true when the active network is connected or connecting. No active network, or any
	 * exception such as a missing connectivity service, yields false.
	 */
	public static boolean isOnline(final Context context) {
		boolean is_online = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				is_online = true;
			}

		} catch (Exception ignored) {
		}
		return is_online;
	}

	/**
	 * Binds App entries to layout_app rows, reusing recycled rows through the ViewHolder stored in
	 * each row's tag. Thumbnails load through Glide, with the launcher icon shown until the image
	 * arrives.
	 */
	private static class AppListAdapter extends BaseAdapter {

		private Activity mActivity;
		private LayoutInflater mInflater;
		private List<App> apps;

		AppListAdapter(Activity activity, List<App> apps) {
			super();
			mActivity = activity;
			mInflater = activity.getLayoutInflater();
			this.apps = apps;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public App getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			View row = contentView;
			ViewHolder holder;
			if (row == null) {
				row = mInflater.inflate(R.layout.layout_app, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			App app = apps.get(position);
			holder.name.setText(app.appName);
			Glide.with(mActivity).load(app.image).placeholder(R.drawable.ic_launcher).fitCenter().into(holder.img);
			return row;
		}

		private static class ViewHolder {
			private final ImageView img;
			private final TextView name;

			ViewHolder(View v) {
				img = v.findViewById(R.id.app_image);
				name = v.findViewById(R.id.app_name);

			}
		}
	}

}
