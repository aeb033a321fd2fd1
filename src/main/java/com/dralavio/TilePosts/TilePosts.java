/*
 * Lets the user type a short text over one of several background images, restyle it, and share the
 * result as a PNG. onCreate builds a full-screen layout and wires five buttons and the editor to
 * listener fields. Those listeners share the counters mCnt, mCntFont and mTextSize, and each one
 * cycles or steps one property of mEditor or mView. The send listener calls createPicture, which
 * captures the window, crops it using black pixels found in column 0, and writes tile.png to
 * external storage. Only a return of 0 starts the ACTION_SEND intent that attaches that file.
 */
package com.dralavio.TilePosts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class TilePosts extends Activity 
{
	private EditText mEditor;
	/**
	 * Holds the activity so the anonymous listeners, where this names the listener, can reach
	 * getResources.
	 */
	TilePosts 		mThis;
	LinearLayout 	mView;
	/**
	 * Index of the next background for mNextListener, 0 to 12. The tile set in onCreate,
	 * ok_blauw4, belongs to case 11, so the first tap shows ok_wim.
	 */
	int     		mCnt = 0;
	/**
	 * Index of the next font for mFontListener, 0 to 4. The font set in onCreate is also case 4's,
	 * so the first tap switches to segoesc.
	 */
	int     		mCntFont = 0;
	/**
	 * Size passed to setTextSize, which reads it as scaled pixels; the two size buttons change it
	 * in steps of 3.
	 */
	int     		mTextSize = 42;
	/**
	 * Application context, set in onCreate and used for the storage warning toast.
	 */
	Context 		mContext = null;

    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // remove app from title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // remove status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);  

        mContext  = getApplicationContext();
        mThis = this;
        // requestWindowFeature above has to run before setContentView, and the findViewById calls
        // below return null until the layout is set.
        setContentView(R.layout.skeleton_activity);
        
        mView = (LinearLayout) findViewById(R.id.screen);
        mView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ok_blauw4));

        mEditor = (EditText) findViewById(R.id.editor);
        mEditor.setGravity(Gravity.CENTER);
        // Padding is left, top, right, bottom, in pixels.
        mEditor.setPadding ( 50, 70, 50, 120 );
        mEditor.setTextColor ( -16777088 );
        mEditor.setTextSize(mTextSize);
        Typeface tf = Typeface.createFromAsset ( getAssets(), "fonts/monotype_corsiva.TTF");
        mEditor.setTypeface(tf);
        // Removing the editor's own background lets the tile image show through and keeps an edit
        // box out of the captured picture.
        mEditor.setBackgroundDrawable(null);
        
        // The listener fields are instance initializers, so they already exist when onCreate runs,
        // even though they appear further down.
        Button button = (Button) findViewById(R.id.next);
        button.setOnClickListener(mNextListener);
     
        button = (Button) findViewById(R.id.size_m);
        button.setOnClickListener(mSizeMListener);
     
        button = (Button) findViewById(R.id.size_p);
        button.setOnClickListener(mSizePListener);
     
        button = (Button) findViewById(R.id.font);
        button.setOnClickListener(mFontListener);

        button = (Button) findViewById(R.id.send);
        button.setOnClickListener(mSendListener);

        mEditor.setOnClickListener(mEditListener);
    }
     
    @Override
   protected void onPause() 
   {
       super.onPause();
   }

   @Override
   protected void onResume() 
   {
      super.onResume();
   }



   OnClickListener mEditListener = new OnClickListener() {

       public void onClick(View v) {
           // switch on cursor
           mEditor.setCursorVisible(true);
       }
   };

   OnClickListener mNextListener = new OnClickListener() {

       public void onClick(View v) 
       {
           // switch off cursor
           mEditor.setCursorVisible( false);
           // Each tap applies case mCnt, then increments it. Case 12 sets mCnt to -1, so the
           // increment wraps it to 0, giving a cycle of 13 backgrounds, each paired with a text
           // colour. Example: mCnt 12 shows ok_zwart8, and the next tap shows ok_wim again.
           switch ( mCnt )
           {
           case 0 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_wim));
               mEditor.setTextColor ( -16040841 );
               break;
           case 1 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_wit));
               mEditor.setTextColor ( Color.BLACK );
               break;
           case 2 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_zwart3));
               mEditor.setTextColor ( Color.WHITE );
               break;
           case 3 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_groen2));
               mEditor.setTextColor ( -8871561 );
               break;
           case 4 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_zwart6));
               mEditor.setTextColor ( Color.WHITE );
               break;
           case 5 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_blauw));
               mEditor.setTextColor ( -7304227 );
               break;
           case 6 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_groen3));
               mEditor.setTextColor ( -14567644 );
               break;
           case 7 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_blauw2));
               mEditor.setTextColor ( -15632960 );
               break;
           case 8 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_groen));
               mEditor.setTextColor ( -5952982 );
               break;
           case 9 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_zwart2));
               mEditor.setTextColor ( Color.BLACK );
               break;
           case 10 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_blauw5));
               mEditor.setTextColor ( -16777088 );
               break;
           case 11 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_blauw4));
               mEditor.setTextColor ( -16030287 );
               break;
           case 12 : 
               mView.setBackgroundDrawable(mThis.getResources().getDrawable(R.drawable.ok_zwart8));
               mEditor.setTextColor ( -2549736 );
               mCnt = -1;
               break;
           // An out-of-range counter changes neither background nor colour, and the increment
           // restarts the cycle at 0.
           default : 
               mCnt = -1;
           }
           mCnt++;
       }
   };


   OnClickListener mSizeMListener = new OnClickListener() {

       public void onClick(View v) {
           // switch off cursor
           mEditor.setCursorVisible( false);
           // Example: from 42, one tap gives 39 and the next gives 36.
           mTextSize = mTextSize - 3;
           mEditor.setTextSize(mTextSize);
       }
   };

   OnClickListener mSizePListener = new OnClickListener() {

       public void onClick(View v) {
           // switch off cursor
           mEditor.setCursorVisible( false);
           // Example: from 42, one tap gives 45.
           mTextSize = mTextSize + 3;
           mEditor.setTextSize(mTextSize);
       }
   };

   OnClickListener mFontListener = new OnClickListener() {

       public void onClick(View v) {
           Typeface tf = null;
           // Same pattern as the background cycle: five asset fonts, with case 4 wrapping the
           // counter back to 0 after the increment.
           switch ( mCntFont )
           {
           case 0 : 
               tf = Typeface.createFromAsset ( getAssets(), "fonts/segoesc.ttf");
               break;
           case 1 : 
               tf = Typeface.createFromAsset ( getAssets(), "fonts/MISTRAL.TTF");
               break;
           case 2 : 
               tf = Typeface.createFromAsset ( getAssets(), "fonts/mvboli.ttf");
               break;
           case 3 : 
               tf = Typeface.createFromAsset ( getAssets(), "fonts/SCRIPTBL.TTF");
               break;
           case 4 : 
               tf = Typeface.createFromAsset ( getAssets(), "fonts/monotype_corsiva.TTF");
               mCntFont = -1;
               break;
           // This branch leaves tf null, so setTypeface receives null before the counter restarts
           // at 0.
           default : 
               mCntFont = -1;
           }
           mEditor.setTypeface(tf);
           mCntFont++;
       }
   };

   OnClickListener mSendListener = new OnClickListener() {

       public void onClick(View v) 
       {
           int err;
           
           // The intent below points at tile.png, so it is sent only when createPicture returns 0,
           // which it does once tile.png is written.
           err = createPicture ( );
           if ( err == 0 )
           {
               Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

               // The address and sms_body extras are plain string keys for messaging apps.
               // EXTRA_SUBJECT and EXTRA_TEXT carry the same resource strings for email clients.
               emailIntent.putExtra("address", "");
               emailIntent.putExtra("sms_body", getText(R.string.msg_title) +  "     " + getText(R.string.msg_subject) );
               emailIntent.putExtra(Intent.EXTRA_SUBJECT, getText( R.string.msg_title));
               File pathDir = Environment.getExternalStorageDirectory();
               emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                       Uri.parse("file://" + pathDir + "/tile.png"));
               emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.msg_subject));

               emailIntent.setType("image/png");
               // Starts the receiving activity in a new task.
               emailIntent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
               startActivity(emailIntent);
           }
       }
   };

   /**
    * Returns 0 once tile.png is written. It returns -1 when storage is not mounted, when compress
    * fails, or when writing throws, and only the unmounted case shows a message.
    */
   protected int createPicture() 
   {
       int y; 
       int barHeight;
       
       // Hides the cursor so it does not appear in the captured bitmap.
       mEditor.setCursorVisible( false ); 
       // test if external storage is available
       String state = Environment.getExternalStorageState();
       if (!state.equals(Environment.MEDIA_MOUNTED))
       {
           // external storage is not available
           CharSequence text = "Warning: " +
                               "Please insert your sdcard or detach your phone from the PC !!!";
           Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
           toast.show();
           return ( -1 );
       }
       // store screen in bitmap
       View v = mView.getRootView();
       // getRootView covers the whole window's view tree, buttons included, not only mView. The
       // drawing cache has to be enabled for getDrawingCache to build the bitmap.
       v.setDrawingCacheEnabled( true );
       Bitmap bm = v.getDrawingCache( );
     
       // remove thin border lines
       for ( y = 0; y < bm.getHeight(); y++ ) 
       {
           // Scans column 0 downward for the first black pixel; if there is none, y
           // ends at the bitmap height.
           int pixel = bm.getPixel ( 0, y );
           if ( pixel == Color.BLACK )
               break;
       }
       // y is now the first black row in column 0, or the bitmap height if there is none.
       barHeight = y;
       // Walks down through that black run and stops at its first non-black row.
       for ( y = barHeight; y < bm.getHeight(); y++ ) 
       {
           int pixel = bm.getPixel ( 0, y );
           if ( pixel != Color.BLACK )
               break;
       }
       // The top strip to drop is the end of the black run plus 3 rows, kept only if it is at most
       // 10, else 3. Example: black rows 0 to 4 give y 5 and barHeight 8. A black run ending at
       // row 60 gives 63, so barHeight falls back to 3.
       barHeight = y + 3;
       if (barHeight > 10)
           barHeight = 3;
       // The next black pixel below the strip marks the bottom edge of the crop.
       for ( y = barHeight; y < bm.getHeight(); y++ ) 
       {
           int pixel = bm.getPixel ( 0, y );
           if ( pixel == Color.BLACK )
               break;
       }
       // Keeps the full width and the rows from barHeight down to two rows above the next matching
       // pixel in column 0. Example: barHeight 3 and a match at row 800 give height 796, rows 3 to
       // 798. With no match, the crop ends two rows above the bottom. createBitmap rejects a
       // height of zero or less, so a match less than two rows below barHeight (a black tile) is
       // treated as no match.
       if ( y - barHeight - 1 <= 0 )
           y = bm.getHeight();
       Bitmap cropedBitmap = Bitmap.createBitmap(bm, 0, barHeight, bm.getWidth(), ( y - barHeight - 1 ));
   
       // write bitmap to sdcard as png 
       File pathDir = Environment.getExternalStorageDirectory();
       // try-with-resources closes the stream on every path, including the early return when
       // compress fails.
       try ( FileOutputStream fos = new FileOutputStream  (pathDir + "/tile.png") )
       {
           // save bitmap to sdcard
           if ( !cropedBitmap.compress( Bitmap.CompressFormat.PNG, 100, fos ) )
               return ( -1 );
           fos.flush();
       }
       catch (Exception e) 
       {
           // Any exception from opening or writing the file ends here, without a message to the
           // user.
           return ( -1 );
       }   
       return ( 0 );
   }

}
