package com.welrenex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.serialization.JsonSerializer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.services.LockService;
import com.welrenex.util.ImageUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets a premium user pick a cover picture for the app named by the "appPackage" extra. The path
 * is stored under "cover_" plus that package, and the user is then offered a lock on the app.
 */
public class SnapActivity extends AppCompatActivity {
	/**
	 * REQUEST_PICTURE leads on to the cropper. REQUEST_CROP_PICTURE is the older picker path,
	 * which crops by itself and returns the bitmap in the "data" extra.
	 */
	public static int REQUEST_PICTURE = 32769;
	public static int REQUEST_CROP_PICTURE = 32770;
	public static final int PICK_IMAGE = 1;
	private Profile profile;
	public String appPackage;

	private Messenger serviceMessenger = null;
	private boolean serviceBound;

	/**
	 * Only MSG_LOAD_APPS_2_LOCK is forwarded, and only while bound; any other action is dropped silently. Send
	 * failures are only logged.
	 */
	public void callService(int action) {
		try {
			if (action == LockService.MSG_LOAD_APPS_2_LOCK && serviceBound) {
				Message servMessage = Message.obtain(null, action, 0, 0);
				try {
					serviceMessenger.send(servMessage);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Four pseudo-names map to fixed package keys, and "installer_lock" writes both installer
	 * packages. Any other name is taken as a real package: its own boolean is set and the
	 * "LockedApps" JSON list is updated.
	 */
	public void lockChanged(String packageName, boolean isChecked) {
		try {
			MsecStorageManager storageManager = new MsecStorageManager();
			if (packageName != null) {
				if (packageName.equals("settings_lock") || packageName.equals("google_play") ||
						packageName.equals("whatsapp_lock") || packageName.equals("installer_lock")) {
					try {
						switch (packageName) {
							case "settings_lock":
								storageManager.edit(this);
								storageManager.setValue("com.android.settings", isChecked,
										MsecPreferenceType.BOOL);
								storageManager.commit();
								break;
							case "google_play":
								storageManager.edit(this);
								storageManager.setValue("com.android.vending", isChecked,
										MsecPreferenceType.BOOL);
								storageManager.commit();
								break;
							case "whatsapp_lock":
								storageManager.edit(this);
								storageManager.setValue("com.whatsapp", isChecked,
										MsecPreferenceType.BOOL);
								storageManager.commit();
								break;
							case "installer_lock":
								storageManager.edit(this);
								storageManager.setValue("com.android.packageinstaller", isChecked,
										MsecPreferenceType.BOOL);
								storageManager.setValue("com.google.android.packageinstaller", isChecked,
										MsecPreferenceType.BOOL);
								storageManager.commit();
								break;
						}
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
				} else {
					// A missing list starts empty. If the stored JSON converts to null, nothing is
					// written for this package.
					String appsToLock = storageManager.getValue("LockedApps", this);
					List<String> apps = new ArrayList<>();
					if (appsToLock != null) {
						apps = (List<String>) JsonSerializer.ConvertToObject(appsToLock, apps.getClass());
					}
					if (apps != null) {
						// The contains check keeps the list free of duplicates. Removing a name
						// that is not there leaves the list unchanged.
						if (isChecked && !apps.contains(packageName)) {
							apps.add(packageName);
						} else if (!isChecked) {
							apps.remove(packageName);
						}
						storageManager.edit(this);
						storageManager.setValue(packageName, isChecked, MsecPreferenceType.BOOL);
						storageManager.setValue("LockedApps", JsonSerializer.ConvertToJson(apps),
								MsecPreferenceType.STRING);
						storageManager.commit();
					}
				}
			}
			// MSG_LOAD_APPS_2_LOCK is sent after the commit in every case, even when packageName is null or
			// nothing was written.
			this.callService(LockService.MSG_LOAD_APPS_2_LOCK);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the older picker path comes here. Any failure in this block is swallowed without
		// being logged.
		if (requestCode == REQUEST_CROP_PICTURE && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					Bitmap bitMap = extras.getParcelable("data");
					// The file is named after the package, so a new cover replaces the previous
					// one for the same app.
					String imagePath = ImageUtil.saveToInternalStorage(this.getApplicationContext(), appPackage + ".jpg", bitMap);
					if (imagePath != null) {
						MsecStorageManager msecStorageManager = new MsecStorageManager();
						msecStorageManager.edit(this);
						msecStorageManager.setValue("cover_" + appPackage, imagePath, MsecPreferenceType.STRING);
						msecStorageManager.commit();
						final ImageView iconAction = (ImageView) findViewById(R.id.imgCover);
						Glide.with(this).load(bitMap).into(iconAction);
						showEnableLockDialog();
					}
				} catch (Exception ex) {
				}
			}
		} else if (requestCode == REQUEST_PICTURE) {
			// resultCode is not checked. A cancelled pick arrives with null data and is skipped by
			// the null checks.
			try {
				if (data != null && data.getData() != null) {
					CropImage.activity(data.getData())
							.setGuidelines(CropImageView.Guidelines.ON)
							.start(this);
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		} else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			try {
				// The cropper returns a file; it is read back as a bitmap and saved under the same
				// name the older path uses.
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (result != null) {
					Uri resultUri = result.getUri();
					if (resultUri != null) {
						Bitmap resultBit = ImageUtil.readBitmap(resultUri.getPath());
						String savedPath = ImageUtil.saveToInternalStorage(this.getApplicationContext(), appPackage + ".jpg", resultBit);
						if (savedPath != null) {
							MsecStorageManager msecStorageManager = new MsecStorageManager();
							msecStorageManager.edit(this);
							msecStorageManager.setValue("cover_" + appPackage, savedPath, MsecPreferenceType.STRING);
							msecStorageManager.commit();
							final ImageView iconAction = (ImageView) findViewById(R.id.imgCover);
							iconAction.setImageBitmap(resultBit);
							showEnableLockDialog();
						}
					}
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snap);
		Fabric.with(this, new Crashlytics());
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (this.getIntent() != null) {
			appPackage = this.getIntent().getStringExtra("appPackage");
			if (appPackage != null) {
				MsecStorageManager msecStorageManager = new MsecStorageManager();
				String path = msecStorageManager.getValue("cover_" + appPackage, this);
				// Shows the cover already stored for this app, if there is one.
				if (path != null && !path.isEmpty()) {
					ImageView iconAction = (ImageView) findViewById(R.id.imgCover);
					Glide.with(this).load(new File(path)).into(iconAction);
				}
			}
		}
		// The profile is read once here, while premium status is verified again on every tap.
		profile = ProfileManager.INSTANCE.getProfile(this);
		FloatingActionButton fabSnapLock = (FloatingActionButton) findViewById(R.id.fab);
		fabSnapLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (profile != null) {
					profile.verifyPremium(SnapActivity.this);
					if (profile.isPremium) {
						Intent in;
						// API 20 and below ask the picker itself for a 300x300 JPEG crop. Later
						// versions pick only and then use the cropper.
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
							// call android default gallery
							in = new Intent(Intent.ACTION_PICK);
							in.setType("image/*");
							in.putExtra("crop", "true");
							in.putExtra("scale", true);
							in.putExtra("outputX", 300);
							in.putExtra("outputY", 300);
							in.putExtra("return-data", true);
							in.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
							startActivityForResult(in, REQUEST_CROP_PICTURE);
						} else {
							in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(in, REQUEST_PICTURE);
						}
					} else {
						Intent in = new Intent(SnapActivity.this, PlanActivity.class);
						SnapActivity.this.startActivity(in);
					}
				} else {
					Intent intent = new Intent(SnapActivity.this, PlanActivity.class);
					SnapActivity.this.startActivity(intent);
				}
			}
		});
		/* Bind to the LockService */
		try {
			// The messenger stays null until onServiceConnected runs, so callService must check
			// serviceBound before sending.
			Intent lockService = new Intent(this, LockService.class);
			bindService(lockService, serviceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, "Clean");
		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item resets the cover, not only the "Clean" item with id 1.
		resetCover();
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Offered after a cover is saved. The isFinishing check keeps the dialog from opening on an
	 * activity that is closing.
	 */
	private void showEnableLockDialog() {
		try {
			if (!isFinishing()) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setMessage(R.string.snap_enabled_lock)
						.setPositiveButton(R.string.txt_welrenex_cd_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SnapActivity.this.lockChanged(appPackage, true);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						})
						.setNegativeButton(R.string.txt_welrenex_cd_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				AlertDialog alert = dialogBuilder.create();
				alert.show();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Offered after the cover is removed; confirming unlocks the app.
	 */
	private void showDisableLockDialog() {
		try {
			if (!isFinishing()) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setMessage(R.string.snap_disable_lock)
						.setPositiveButton(R.string.txt_welrenex_cd_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SnapActivity.this.lockChanged(appPackage, false);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						})
						.setNegativeButton(R.string.txt_welrenex_cd_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				AlertDialog alert = dialogBuilder.create();
				alert.show();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			serviceBound = true;
			// serviceBound is set on the line above, so this check always passes. MSG_CLEARDIALOG is sent
			// as soon as the service connects.
			if (serviceBound) {
				try {
					Message servMessage = Message.obtain(null, LockService.MSG_CLEARDIALOG, 0, 0);
					serviceMessenger.send(servMessage);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceMessenger = null;
			serviceBound = false;
		}
	};

	/**
	 * Does nothing if no cover was ever stored. The key is set to "" rather than removed, and only
	 * after the file is deleted.
	 */
	private void resetCover() {
		try {
			final MsecStorageManager msecStorageManager = new MsecStorageManager();
			String coverPath = msecStorageManager.getValue("cover_" + appPackage, this);
			if (coverPath != null) {
				if (ImageUtil.deleteInternalStorage(this, coverPath)) {
					msecStorageManager.edit(this);
					msecStorageManager.setValue("cover_" + appPackage, "", MsecPreferenceType.STRING);
					msecStorageManager.commit();
					final ImageView iconAction = (ImageView) findViewById(R.id.imgCover);
					iconAction.setImageResource(R.drawable.snap_steps);
					showDisableLockDialog();
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
