/*
 * Shows the saved local high scores of one quiz, up to twenty rows of points and elapsed time.
 * onCreate reads the quiz number from the launching intent, asks loadHighScores for the HighScore
 * array stored under that number, and writes each filled slot into its row's pair of text views.
 * When loading fails, onCreate uses an empty twenty-slot array instead, so every row keeps its
 * layout text. getElapsedTimeString turns each stored millisecond count into the time shown. The
 * back key closes this screen and opens ActivityHighScoresMenu again.
 */
package com.zallara.epd2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;

public class ActivityHighScores extends Activity{
	
	/**
	 * Quiz number from the "type" extra. loadHighScores builds its file name from it, so it has to
	 * be set before that call.
	 */
	private int quizType;
	/**
	 * The forty row views below are looked up and filled only in onCreate. Row n uses slot n-1 of
	 * the loaded array.
	 */
	private TextView tvPoints1;
	private TextView tvTime1;
	private TextView tvPoints2;
	private TextView tvTime2;
	private TextView tvPoints3;
	private TextView tvTime3;
	private TextView tvPoints4;
	private TextView tvTime4;
	private TextView tvPoints5;
	private TextView tvTime5;
	private TextView tvPoints6;
	private TextView tvTime6;
	private TextView tvPoints7;
	private TextView tvTime7;
	private TextView tvPoints8;
	private TextView tvTime8;
	private TextView tvPoints9;
	private TextView tvTime9;
	private TextView tvPoints10;
	private TextView tvTime10;
	private TextView tvPoints11;
	private TextView tvTime11;
	private TextView tvPoints12;
	private TextView tvTime12;
	private TextView tvPoints13;
	private TextView tvTime13;
	private TextView tvPoints14;
	private TextView tvTime14;
	private TextView tvPoints15;
	private TextView tvTime15;
	private TextView tvPoints16;
	private TextView tvTime16;
	private TextView tvPoints17;
	private TextView tvTime17;
	private TextView tvPoints18;
	private TextView tvTime18;
	private TextView tvPoints19;
	private TextView tvTime19;
	private TextView tvPoints20;
	private TextView tvTime20;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscores);
        
        //get quiz type
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 when the key is absent. The menu sends 1 to 5, and type 3, for
        // example, makes loadHighScores read "highscores3.dat".
        quizType = extras.getInt("type");
        //banner ad
        AdView adView = (AdView)this.findViewById(R.id.HSadView);
        adView.loadAd(new AdRequest());
        
        
        //get highscores
        HighScore[] highs = loadHighScores();
        // A null result means loadHighScores caught a failure, or no file exists yet. A fresh
        // array of twenty null slots lets the row code below run unchanged and leave every row
        // blank.
        if(highs == null){
        	highs = new HighScore[20];
        }
        
        //set highscores
        //1
        tvPoints1 = (TextView)findViewById(R.id.HSPoints1);
        tvTime1 = (TextView)findViewById(R.id.HSTime1);
        // A null slot means fewer scores were saved than there are rows. Its row is skipped and
        // keeps whatever text the layout gives it.
        if(highs[0] != null){
        	tvPoints1.setText(String.valueOf(highs[0].getPoints()));
        	// The stored milliseconds are shown as hh:mm:ss; for example, 125000 becomes
        	// "00:02:05".
        	tvTime1.setText(getElapsedTimeString(highs[0].getMilis()));
        }
        //2
        tvPoints2 = (TextView)findViewById(R.id.HSPoints2);
        tvTime2 = (TextView)findViewById(R.id.HSTime2);
        if(highs[1] != null){
        	tvPoints2.setText(String.valueOf(highs[1].getPoints()));
        	tvTime2.setText(getElapsedTimeString(highs[1].getMilis()));
        }
        //3
        tvPoints3 = (TextView)findViewById(R.id.HSPoints3);
        tvTime3 = (TextView)findViewById(R.id.HSTime3);
        if(highs[2] != null){
        	tvPoints3.setText(String.valueOf(highs[2].getPoints()));
        	tvTime3.setText(getElapsedTimeString(highs[2].getMilis()));
        }
        //4
        tvPoints4 = (TextView)findViewById(R.id.HSPoints4);
        tvTime4 = (TextView)findViewById(R.id.HSTime4);
        if(highs[3] != null){
        	tvPoints4.setText(String.valueOf(highs[3].getPoints()));
        	tvTime4.setText(getElapsedTimeString(highs[3].getMilis()));
        }
        //5
        tvPoints5 = (TextView)findViewById(R.id.HSPoints5);
        tvTime5 = (TextView)findViewById(R.id.HSTime5);
        if(highs[4] != null){
        	tvPoints5.setText(String.valueOf(highs[4].getPoints()));
        	tvTime5.setText(getElapsedTimeString(highs[4].getMilis()));
        }
        //6
        tvPoints6 = (TextView)findViewById(R.id.HSPoints6);
        tvTime6 = (TextView)findViewById(R.id.HSTime6);
        if(highs[5] != null){
        	tvPoints6.setText(String.valueOf(highs[5].getPoints()));
        	tvTime6.setText(getElapsedTimeString(highs[5].getMilis()));
        }
        //7
        tvPoints7 = (TextView)findViewById(R.id.HSPoints7);
        tvTime7 = (TextView)findViewById(R.id.HSTime7);
        if(highs[6] != null){
        	tvPoints7.setText(String.valueOf(highs[6].getPoints()));
        	tvTime7.setText(getElapsedTimeString(highs[6].getMilis()));
        }
        //8
        tvPoints8 = (TextView)findViewById(R.id.HSPoints8);
        tvTime8 = (TextView)findViewById(R.id.HSTime8);
        if(highs[7] != null){
        	tvPoints8.setText(String.valueOf(highs[7].getPoints()));
        	tvTime8.setText(getElapsedTimeString(highs[7].getMilis()));
        }
        //9
        tvPoints9 = (TextView)findViewById(R.id.HSPoints9);
        tvTime9 = (TextView)findViewById(R.id.HSTime9);
        if(highs[8] != null){
        	tvPoints9.setText(String.valueOf(highs[8].getPoints()));
        	tvTime9.setText(getElapsedTimeString(highs[8].getMilis()));
        }
        //10
        tvPoints10 = (TextView)findViewById(R.id.HSPoints10);
        tvTime10 = (TextView)findViewById(R.id.HSTime10);
        if(highs[9] != null){
        	tvPoints10.setText(String.valueOf(highs[9].getPoints()));
        	tvTime10.setText(getElapsedTimeString(highs[9].getMilis()));
        }
        //11
        tvPoints11 = (TextView)findViewById(R.id.HSPoints11);
        tvTime11 = (TextView)findViewById(R.id.HSTime11);
        if(highs[10] != null){
        	tvPoints11.setText(String.valueOf(highs[10].getPoints()));
        	tvTime11.setText(getElapsedTimeString(highs[10].getMilis()));
        }
        //12
        tvPoints12 = (TextView)findViewById(R.id.HSPoints12);
        tvTime12 = (TextView)findViewById(R.id.HSTime12);
        if(highs[11] != null){
        	tvPoints12.setText(String.valueOf(highs[11].getPoints()));
        	tvTime12.setText(getElapsedTimeString(highs[11].getMilis()));
        }
        //13
        tvPoints13 = (TextView)findViewById(R.id.HSPoints13);
        tvTime13 = (TextView)findViewById(R.id.HSTime13);
        if(highs[12] != null){
        	tvPoints13.setText(String.valueOf(highs[12].getPoints()));
        	tvTime13.setText(getElapsedTimeString(highs[12].getMilis()));
        }
        //14
        tvPoints14 = (TextView)findViewById(R.id.HSPoints14);
        tvTime14 = (TextView)findViewById(R.id.HSTime14);
        if(highs[13] != null){
        	tvPoints14.setText(String.valueOf(highs[13].getPoints()));
        	tvTime14.setText(getElapsedTimeString(highs[13].getMilis()));
        }
        //15
        tvPoints15 = (TextView)findViewById(R.id.HSPoints15);
        tvTime15 = (TextView)findViewById(R.id.HSTime15);
        if(highs[14] != null){
        	tvPoints15.setText(String.valueOf(highs[14].getPoints()));
        	tvTime15.setText(getElapsedTimeString(highs[14].getMilis()));
        }
        //16
        tvPoints16 = (TextView)findViewById(R.id.HSPoints16);
        tvTime16 = (TextView)findViewById(R.id.HSTime16);
        if(highs[15] != null){
        	tvPoints16.setText(String.valueOf(highs[15].getPoints()));
        	tvTime16.setText(getElapsedTimeString(highs[15].getMilis()));
        }
        //17
        tvPoints17 = (TextView)findViewById(R.id.HSPoints17);
        tvTime17 = (TextView)findViewById(R.id.HSTime17);
        if(highs[16] != null){
        	tvPoints17.setText(String.valueOf(highs[16].getPoints()));
        	tvTime17.setText(getElapsedTimeString(highs[16].getMilis()));
        }
        //18
        tvPoints18 = (TextView)findViewById(R.id.HSPoints18);
        tvTime18 = (TextView)findViewById(R.id.HSTime18);
        if(highs[17] != null){
        	tvPoints18.setText(String.valueOf(highs[17].getPoints()));
        	tvTime18.setText(getElapsedTimeString(highs[17].getMilis()));
        }
        //19
        tvPoints19 = (TextView)findViewById(R.id.HSPoints19);
        tvTime19 = (TextView)findViewById(R.id.HSTime19);
        if(highs[18] != null){
        	tvPoints19.setText(String.valueOf(highs[18].getPoints()));
        	tvTime19.setText(getElapsedTimeString(highs[18].getMilis()));
        }
        //20
        tvPoints20 = (TextView)findViewById(R.id.HSPoints20);
        tvTime20 = (TextView)findViewById(R.id.HSTime20);
        if(highs[19] != null){
        	tvPoints20.setText(String.valueOf(highs[19].getPoints()));
        	tvTime20.setText(getElapsedTimeString(highs[19].getMilis()));
        }
         
	}
	
	/**
	 * On a back press (ACTION_DOWN), this returns true, so the default back handling does not also
	 * run. All other keys go to the superclass.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
      boolean keyDown = false;
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
    	  // finish() only marks the activity to close once the handler returns. Starting the menu
    	  // after it still works, and this screen is not left under the menu.
    	  finish();
    	  Intent i = new Intent();
    	  // The target is named by package and class string rather than by class literal. Renaming
    	  // ActivityHighScoresMenu would not be caught by the compiler here.
    	  i.setClassName("com.zallara.epd2","com.zallara.epd2.ActivityHighScoresMenu");
    	  startActivity(i);
    	  keyDown = true;
      }
      else {
        keyDown = super.onKeyDown(keyCode, event);
      }
      return keyDown;
    }
	
	/**
	 * Opens the app-private file "highscores" + quizType + ".dat" and reads one serialized object,
	 * cast to HighScore[]. Every failure it catches is swallowed and gives null, so the caller
	 * cannot tell a missing file from a corrupt one.
	 */
	public HighScore[] loadHighScores() {
		HighScore[] highScore = null;
		// The file stream is closed however the read ends.
		try (FileInputStream fis = openFileInput("highscores" + quizType + ".dat")) {
			ObjectInputStream is = new ObjectInputStream(fis);
			highScore = (HighScore[]) is.readObject();
			// If readObject throws, this close is skipped, but the try-with-resources still closes
			// the underlying file stream.
			is.close();
		}
		catch(FileNotFoundException e){
			
		}
		//invalid stream header
		catch(java.io.StreamCorruptedException e){
			
		}
		catch(ObjectStreamException e){
			
		}
		catch (IOException e) {
			
		} 
		catch (ClassNotFoundException e) {
			
		}
		// Null here covers all five caught cases. StreamCorruptedException and
		// ObjectStreamException are caught before IOException because Java rejects a catch of a
		// subtype placed after its supertype.
		return highScore;
	}
	
	/**
	 * Whole seconds are split into hours, minutes and seconds, each zero-padded to at least two
	 * digits. For example, 3725999 ms gives 3725 s, which prints as "01:02:05". Hours have no
	 * upper cap, so 360000000 ms prints "100:00:00".
	 */
	public String getElapsedTimeString(long milis){
		long elapsedTime = milis;
		// "%%" is a literal percent sign and %d takes the 2, so format becomes "%02d".
		String format = String.format("%%0%dd", 2);
	    // Integer division drops the leftover milliseconds, so 1999 ms is shown as one second.
	    elapsedTime = elapsedTime / 1000;
	    String seconds = String.format(format, elapsedTime % 60);
	    // Taking the remainder of 3600 first removes whole hours, so only the minutes within the
	    // current hour remain.
	    String minutes = String.format(format, (elapsedTime % 3600) / 60);
	    String hours = String.format(format, elapsedTime / 3600);
	    return hours + ":" + minutes + ":" + seconds;
	}
	
}
