/*
 * On creation the screen walks a fixed app-data directory tree and lists every file whose name
 * contains the database name, with its size. It then copies the cached database on an IO thread
 * and shows the resulting status text on the main thread. The walk runs synchronously in onCreate
 * and fills filesText, which is read once after the walk finishes.
 */
package com.jalnemex.traveloracle.savedTemp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Diagnostic screen that lists copies of the database file and copies the cached database to
 * this app's own folder on external storage.
 */
public class MoveDbActivity extends AppCompatActivity {

    private CustomTextView statusTextView;
    private CustomTextView errorTextView;
    /**
     * Built up by listAllFiles, one line per matching file; reset to empty in onCreate before the
     * walk.
     */
    private String filesText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_db);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        statusTextView = findViewById(R.id.status);
        errorTextView = findViewById(R.id.error);

        filesText = "";
        statusTextView.setText("Migrating");
        String appDataDir = "/data/data/com.example.TravelOracle";
        // The walk runs on the main thread, so the text is complete before it is set on the files
        // view.
        listAllFiles(appDataDir);
        ((CustomTextView)findViewById(R.id.files)).setText(filesText);



        // The copy runs on an IO scheduler; its returned string, either Success or an exception
        // message, replaces the Migrating text.
        Observable.create(emitter ->
        {
            emitter.onNext(migrate());
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(status ->
        {
            statusTextView.setText((String)status);
        });



    }

    /**
     * Depth-first: each entry is descended into before its own name is tested, and plain files,
     * for which listFiles returns null, end the recursion. A name matches when it contains the
     * database name anywhere, so a file with an added suffix such as -journal is listed too.
     */
    private void listAllFiles(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File inFile : dir.listFiles()) {
            listAllFiles(inFile.getPath());//here comes the recursivity
            if(inFile.getName().contains("TravelGuardian.db")) {
                filesText += "\n" + inFile.getAbsolutePath() + " : SIZE : " + inFile.length();
            }
        }
    }

    //copies the app database to this app's own folder on external storage
    private String migrate()
    {
        InputStream is = null;
        OutputStream os = null;
        String state = "";
        File fromDB = new File("/data/data/com.example.TravelOracle/cache/TravelGuardian.db");
        try{
            is = new FileInputStream(fromDB);
            os = new FileOutputStream(new File(getExternalFilesDir(null), "TravelGuardian3.db"));
            int content;
            // Copies one byte per read and write until read returns -1 at end of file.
            while ((content = is.read()) != -1)
                os.write(content);
            os.flush();
            state = "Success";
        }catch(Exception ex){
            state = ex.getMessage();
        }finally{
            // A failure while closing replaces the earlier state with that exception's message, so
            // the returned text reflects the last exception caught.
            try {
                os.close();
                is.close();
            }
            catch (IOException e)
            {
                state = e.getMessage();
            }catch (NullPointerException e)
            {
                state = e.getMessage();
            }
        }
        return state;
    }
}
