/*
 * Gathers app-wide actions: opening links and store pages, sharing the app and sending feedback
 * mail through intents, plus Firebase sign-in checks and the database root, circular avatar
 * loading with Glide, and reading one question through QuestionDao. Instance methods act on the
 * Context given to from(), which builds a new helper on each call and keeps no other state; the
 * static methods take what they need as arguments.
 */
package com.prinenex.questionprompt.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.database.QuestionDao;
import com.prinenex.questionprompt.models.QuestionModel;

import java.sql.SQLException;
import java.util.Random;

public class AppHelper {

    private final Context context;

    private AppHelper(Context context) {
        this.context = context;
    }

    private void showRandomToast() {
        // Picks one entry of R.array.thanks_toasts at random; nextInt needs a positive bound, so
        // the array must hold at least one string.
        String[] toasts = context.getResources().getStringArray(R.array.thanks_toasts);
        int idx = new Random().nextInt(toasts.length);
        String msg = toasts[idx];
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The system chooser opens even when no app takes the link, and says so.
            context.startActivity(Intent.createChooser(intent, null));
        }
    }

    public void shareApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String appLink = "https://play.google.com/store/apps/details?id=";
        intent.putExtra(Intent.EXTRA_TEXT, appLink + packageName);
        // The shared text is the store details URL with the package name appended as the id
        // parameter, offered through a chooser titled "Share using".
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    public static AppHelper from(Context context) {
        return new AppHelper(context);
    }

    public void openPlayStore(String appPackageName, boolean showToast) {
        // The market: scheme targets an installed store app; when none handles it, the catch opens
        // the same details page as a web URL instead.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        if (showToast) {
            showRandomToast();
        }
    }

    public static com.google.firebase.database.DatabaseReference getDatabase() {
        // All reads and writes through this reference live under the "production" child of the
        // database root.
        return com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("production");
    }

    public static String getCurrentUid() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            return FirebaseAuth.getInstance().getCurrentUser().getUid();
        }

        // When getCurrentUser() returns null, the literal "no uid" is returned instead of null, so callers must
        // not treat it as a real ID.
        return "no uid";
    }

    private static Bitmap makeCircleBitmap(Bitmap bitmap, Context context) {

        // OFFSET widens the bitmap by 4 pixels on each side so the ring drawn later is not cut off
        // at the edges. For a 100x80 source: radius 40, result 108x88, circle centre (54, 44).
        final float OFFSET = 8;
        final float STROKE_WIDTH = 3;

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int imageRadius = (imageWidth < imageHeight ? imageWidth : imageHeight) / 2;

        Bitmap resultBitmap = Bitmap.createBitmap((int) (OFFSET + imageWidth), (int) (OFFSET + imageHeight),
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(OFFSET / 2 + imageWidth / 2, OFFSET / 2 + imageHeight / 2, imageRadius, paint);
        // With SRC_IN, the photo drawn next keeps only the pixels that fall inside the circle just
        // filled; everything outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, OFFSET / 2, OFFSET / 2, paint);
        // The xfermode is reset before the ring is drawn, so the stroke is painted over the result
        // rather than masked by it.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.avatar_ring));
        paint.setStrokeWidth(STROKE_WIDTH);
        canvas.drawCircle(OFFSET / 2 + imageWidth / 2, OFFSET / 2 + imageHeight / 2, imageRadius, paint);

        return resultBitmap;
    }

    public boolean isPackageInstalled(String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean requireSignIn(Context context, boolean showMessage) {

        // Only the current Firebase user is checked; the toast appears only when showMessage is
        // true.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (showMessage) {
                Toast.makeText(context.getApplicationContext(), "Please sign in to perform this action.", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            return true;
        }
    }

    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        // The mail subject is the app name plus a fixed version string, with "(p)" appended when
        // PreferencesHelper reports pro.
        String app = context.getResources().getString(R.string.app_name) + " v1.7.9" + (PreferencesHelper.getInstance(context).isPro() ? "(p)" : "");


        String email = Uri.encode("feedback@app.example");
        String subject = Uri.encode(app);
        String message = Uri.encode("Message:\n\n ");

        // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; each part was
        // Uri-encoded above so spaces and newlines survive in the query string.
        intent.setData(Uri.parse("mailto:" + email + "?subject=" + subject + "&body=" + message));
        context.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    public static void loadImage(final ImageView imageView, String url, String uid) {
        // Returns without touching the view when the view or the URL is null or the URL is empty,
        // so the view keeps whatever image it had.
        if (imageView == null || url == null || url.length() <= 0) return;

        // One fixed UID gets the bundled dev_avatar drawable and skips the network load.
        if ("snfivU8IigXoTZCbqc5rpATjkm23".equals(uid)) {
            imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(imageView.getContext().getApplicationContext(), R.drawable.dev_avatar));
            return;
        }

        com.bumptech.glide.BitmapTypeRequest<String> glideUrl = com.bumptech.glide.Glide
                .with(imageView.getContext().getApplicationContext())
                .load(url)
                .asBitmap();

        // The account-circle icon stands in both while the image loads and when the load fails.
        glideUrl.placeholder(IconFactory.accountCircleIcon(imageView.getContext()));
        glideUrl.error(IconFactory.accountCircleIcon(imageView.getContext()));

         glideUrl.centerCrop();
        glideUrl.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
                 @Override
                 protected void setResource(Bitmap resource) {
                     // Each loaded bitmap is first cut to a ringed circle by makeCircleBitmap,
                     // then wrapped in a circular drawable before it is set on the view.
                     androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), makeCircleBitmap(resource, imageView.getContext()));
                     circularBitmapDrawable.setCircular(true);
                     imageView.setImageDrawable(circularBitmapDrawable);
                 }
             }
        );

    }

    public QuestionModel loadQuestion(int id) {
        QuestionDao mQuestionDao = QuestionDao.getInstance(context);
        try {
            // The DAO is opened on each call and closed in the finally block, which runs even
            // after the return; a SQLException is printed and the method returns null.
            mQuestionDao.open();
            return mQuestionDao.getQuestion(id);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mQuestionDao.close();
        }
        return null;
    }

}
