/*
 * Shows the saved picture from the intent URI and offers ways to use it. It can share the picture
 * to two fixed app packages when they are installed, share it through a general chooser, or hand
 * it to a "Set as" chooser. Each launch calls maybeShowAd once.
 */
package in.valrabex.editor.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import in.valrabex.editor.frame.utils.AsyncImageLoader;

public class ActivityFinalImageSave extends ToolBarAcitivity
{
    /**
     * %s takes the app label. Example: showMessage("WhatsApp") gives "WhatsApp App not installed
     * in your device".
     */
    private final String message_not_installed = "%s App not installed in your device";
    private Uri resultUri;

    @Override
    protected Activity thisActivity()
    {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagesave_final);
        setDisplayHomeAsUpEnabled(true);
        resultUri = getIntent().getData();
        ImageView image = findViewById(R.id.saved_image);
        // The loaded bitmap is set straight onto the preview. image is an effectively final local
        // so that the listener can capture it.
        AsyncImageLoader.getInstance().startLoadImage(this, resultUri, new AsyncImageLoader.IOnImageloadListener() {

			@Override
			public void onImageLoaded(Bitmap result) {
				image.setImageBitmap(result);
			}
		});
        findViewById(R.id.btnInstagram).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The install check runs first, so the intent is never limited to a package that
                // is missing and a toast explains why instead.
                if (isAppInstalled(ActivityFinalImageSave.this, "com.instagram.android"))
                {
                    sendPhotoVia(resultUri, "com.instagram.android");
                } else
                {
                    showMessage("Instagram");
                }
            }
        });
        findViewById(R.id.btnWhatsApp).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isAppInstalled(ActivityFinalImageSave.this, "com.whatsapp"))
                {
                    sendPhotoVia(resultUri, "com.whatsapp");
                } else
                {
                    showMessage("WhatsApp");
                }
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendPhotoVia(resultUri, null);
            }
        });
        findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setAs(resultUri);
            }
        });
        
        // Counts toward the shared every-eighth-call ad check.
        maybeShowAd();
    }

    public void showMessage(String message)
    {
        Toast.makeText(this, String.format(message_not_installed, message), Toast.LENGTH_LONG).show();
    }

    /**
     * Consumes every menu item, including home, without finishing the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return true;
    }

    private void setAs(Uri uri)
    {
        try
        {
            // ACTION_ATTACH_DATA with an image MIME type lets the chooser offer wallpaper or
            // contact-photo targets. Any failure is only printed.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(intent, "Set as..."));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With a package name the intent goes straight to that app with code 12. With null it goes
     * through a chooser with code 200. The caption text and the image stream are attached in both
     * cases.
     */
    private void sendPhotoVia(Uri uri, String pName)
    {
        try
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Created by \"" + getString(R.string.app_name) + "\" \nhttp://play.google.com/store/apps/details?id="+getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (pName != null)
            {
                shareIntent.setPackage(pName);
                startActivityForResult(shareIntent, 12);
            }
            else
            {
                startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 200);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so only a
     * successful lookup sets installed to true.
     */
    public static boolean isAppInstalled(Context context, String pName) 
	{
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
           packageManager.getPackageInfo(pName, PackageManager.GET_META_DATA);
           installed = true;
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        }
        return installed;
    }
}
