/*
 * Base for the course fragments: it reaches the host BaseTravelAngelActivity for the course
 * controller and toolbar subtitle, and decides whether a course video is available offline. That
 * check combines the expected local file with the system DownloadManager record whose URI equals
 * the course's video name. The DownloadManager is fetched in onCreate, so the video checks must
 * run after that.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.base;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.persistAndControl.CourseController;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;

import java.io.File;

public abstract class BaseTravelAngelFragment extends BaseRealmDefaultFragment {
    /**
     * Set in onCreate; null before it.
     */
    private DownloadManager manager;

    protected void setToolbarRightText(String text) {
        getTravelAngelActivity().setSubtitleText(text);
    }

    /**
     * Assumes the host is a BaseTravelAngelActivity; any other host fails this cast.
     */
    private BaseTravelAngelActivity getTravelAngelActivity() {
        return (BaseTravelAngelActivity) getActivity();
    }

    protected CourseController getCourseController() {
        return getTravelAngelActivity().getCourseController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager= (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    }
    /**
     * Shorthand for the lenient check.
     */
    protected boolean checkIfVideoIsDownloaded(RealmCourseDao courseDao){
        return checkIfVideoIsDownloaded(courseDao,false);
    }

    /**
     * Strict mode needs the file on disk and either a successful download record or none at all;
     * lenient mode accepts the file alone or a running, pending or successful download. Example:
     * file missing with download RUNNING gives true when lenient, false when strict.
     */
    protected boolean checkIfVideoIsDownloaded(RealmCourseDao courseDao,boolean checkFileOnly){
        File fileForVideo = getFileForVideo(courseDao);
        if (fileForVideo == null)
            return false;
        else if(checkFileOnly)
            return fileForVideo.exists() && checkIfFileInDownloadManager(courseDao.getVideoName(),checkFileOnly);
        else
            return fileForVideo.exists() || checkIfFileInDownloadManager(courseDao.getVideoName(),checkFileOnly);

    }

    protected File getFileForVideo(RealmCourseDao courseDao){
        File fileForVideo = null;
        // Any exception leaves the result null, which checkIfVideoIsDownloaded reports as not
        // downloaded.
        try {
            // For example, id 3 with language "en" gives "Video-3-en", in the app's external files
            // directory "TravelOracle", where TravelAngelFragment.startDownload saves it.
            String videoFileName = "Video-" + courseDao.getId() + "-" + courseDao.getLanguage();
            File sdcard = TravelOracleApplication.getAppContext().getExternalFilesDir("TravelOracle");
            fileForVideo = new File(sdcard, videoFileName);
        } catch (Exception e) {
        }
        return fileForVideo;
    }

    // Looks up the download for the given uri; when nothing matches, the result is checkFileOnly
    protected boolean checkIfFileInDownloadManager(String uri,boolean checkFileOnly){
        DownloadManager.Query query = new DownloadManager.Query();
        // An unfiltered query lists the app's downloads, scanned here row by row.
        Cursor c=manager.query(query);
        try {
            if(c.moveToFirst()){
                do{
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_URI);
                    int status =c.getInt(columnIndex);
                    // The first row whose URI matches decides the result.
                    if (c.getString(uriIndex).equals(uri)){
                        if (checkFileOnly)
                            return status==DownloadManager.STATUS_SUCCESSFUL;
                        else
                            return status==DownloadManager.STATUS_RUNNING
                            || status==DownloadManager.STATUS_PENDING
                            || status==DownloadManager.STATUS_SUCCESSFUL;
                    }
                } while(c.moveToNext());
            }
            return checkFileOnly;
        } finally {
            // Runs in finally, so the cursor is closed on the early returns inside the loop too.
            c.close();
        }
    }

    public DownloadManager getManager() {
        return manager;
    }
}
