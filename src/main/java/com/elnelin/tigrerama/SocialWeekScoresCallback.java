/*
 * Turns one loaded leaderboard page into three parallel arrays in HelloCpp, one slot per entry in
 * buffer order: the raw score as text, an icon file name, and the display name. All the work runs
 * on HelloCpp's loader executor, not on the thread that delivers the result, because each icon is
 * downloaded over HTTP into the app's tmpdir folder. An empty page also posts a toast to the UI
 * thread. In every case, the filled arrays then go to the GL view's event queue inside a
 * ScoresSender.
 */
package com.elnelin.tigrerama;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Result callback of the social weekly leaderboard load: fills the score, image and name arrays,
 * then hands them to native code on the GL thread.
 */
class SocialWeekScoresCallback implements ResultCallback<Leaderboards.LoadScoresResult> {
    @Override
    public void onResult(Leaderboards.LoadScoresResult leaderboard) {
        // Moves the work off the delivering thread, which is the main looper in the tests; Android
        // refuses network access on the main thread.
        HelloCpp.loader.execute(new Runnable(){ public void run() {
        LeaderboardScoreBuffer buff = leaderboard.getScores();
        int len = 0, cont = 0;
        // The first pass only counts entries so the three arrays can be sized exactly; the buffer
        // is then walked again through its iterator.
        for (LeaderboardScore score :buff){
            len++;
        }

        HelloCpp.scores = new String [len];
        HelloCpp.urls = new String [len];
        HelloCpp.names = new String [len];

        Iterator<LeaderboardScore> bff2 = buff.iterator();
        String[] parts = null;

        // An empty page still goes on to the hand-off at the end with zero-length arrays; the
        // toast is the only extra step.
        if(len <= 0){
            ((HelloCpp) HelloCpp.mContext).runOnUiThread(new Runnable(){ public void run() {
            Toast.makeText(HelloCpp.mContext, "Lo sentimos, no existen registros para esta tabla de lideres.", Toast.LENGTH_LONG).show();
            }});

        }

        while (bff2.hasNext()) {

            LeaderboardScore score = bff2.next();
            // A null or empty URL gives an empty file name and skips
            // splitting.
            if (score.getScoreHolderIconImageUrl() == null || TextUtils.isEmpty(score.getScoreHolderIconImageUrl())) {
                HelloCpp.urls[cont] = "";
            }

            else {

                // Takes the second-to-last path segment as the file name: for
                // .../a1b2/s96/photo.jpg that is s96, so urls gets s96.png.
                parts = score.getScoreHolderIconImageUrl().split("/");
                HelloCpp.urls[cont] = parts[parts.length-2] + ".png";
            }

            // Concatenating with an empty string gives the score's decimal text, so 1234 becomes
            // "1234".
            HelloCpp.scores[cont] = "" + score.getRawScore();
            HelloCpp.names[cont] = score.getScoreHolderDisplayName();
            cont++;

            if (parts!=null && parts.length >0){
                try {
                    URL url = new URL(score.getScoreHolderIconImageUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();

                    String filename = parts[parts.length-2] + ".png";

                    // Saves under the same name that was just stored in urls for this entry.
                    File file = new File("/data/data/com.elnelin.tigrerama/files/tmpdir/", filename);

                    if (file.createNewFile()) {
                        file.createNewFile();
                    }

                    FileOutputStream fileOutput = new FileOutputStream(file);
                    InputStream inputStream = urlConnection.getInputStream();
                    int totalSize = urlConnection.getContentLength();
                    int downloadedSize = 0;
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // Copies in 1 KB chunks until read returns -1 at end of stream; totalSize is
                    // only logged.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                        downloadedSize += bufferLength;
                        Log.i("Progress:", "downloadedSize:"+ downloadedSize+ "totalSize:"+ totalSize);
                    };
                    fileOutput.close();
                    inputStream.close();
                    urlConnection.disconnect();

                }catch (MalformedURLException e){
                    e.printStackTrace();
                } catch (IOException e){
                    e.printStackTrace();
                }

                File f=new File("/data/data/com.elnelin.tigrerama/files/tmpdir/");

                for (File fileEntry : f.listFiles()) {
                    Log.i("GP", "ARCHIVO " + fileEntry.getName() + " INFO ARCHIVO " + fileEntry.length());
                }

            }

        }

        // Reached only after the loop ends, so the arrays are complete, even when they are empty,
        // before the sender reads them.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new ScoresSender(SocialWeekScoresCallback.this));
        }});

    }
}
