/*
 * Lists the course modules stored in Realm, counts how many are complete and manages offline
 * copies of the course videos. onCreateView binds the views, builds the list through initList and
 * wires the download and email-certificate buttons. onResume refreshes the first-module flag, the
 * completion count and the video language check. Shared preferences record whether the user was
 * asked about downloads (KEY_ASKED_FOR_VIDEOS) and in which course language
 * (KEY_LANGUAGE_FOR_VIDEOS). Downloads go through TravelAngelFragmentPermissionsDispatcher, which
 * calls startDownloadForAll once the storage permission is held; each missing video is then queued
 * with DownloadManager.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.backend.responseDao.EmailCertificateRequestDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.main.travelAngel.CourseFirstScreenActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.adapters.CoursesAdapter;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelFragment;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import io.realm.RealmResults;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelAngelFragment extends BaseTravelAngelFragment {

    /**
     * These five fields are set by ButterKnife.bind in onCreateView.
     */
    RealmRecyclerView realmRecyclerView;
    View downloadButton;
    View infoText;
    View emailCertificate;
    View emailCertificatePadding;

    private CoursesAdapter adapter;
    /**
     * Holds every RealmCourseDao row, loaded in initList; element 0 supplies the course language
     * and the first-module completion flag.
     */
    private RealmResults<RealmCourseDao> results;
    /**
     * Holds the id returned by the latest DownloadManager enqueue; each download overwrites it.
     */
    private long enqueue;

    /**
     * Takes no arguments, because all state comes from Realm and shared preferences.
     */
    public static TravelAngelFragment newInstance() {
        TravelAngelFragment fragment = new TravelAngelFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_angel, container, false);
        ButterKnife.bind(this, view);

        // The toolbar text is cleared until calculateCompleted writes the module count.
        setToolbarRightText("");

        // The list stays hidden until initList attaches an adapter; with no courses it stays
        // invisible.
        showProgress();
        changeRecyclerVisibility(false);

        // Both branches do the same work, so the list is built from local Realm data with or
        // without a connection.
        if(checkInternetNoAlert()){
            initList();
            hideProgress();
        }else {
            initList();
            hideProgress();
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads start only with a connection and while some video is missing, and they
                // go through the dispatcher so the storage permission is checked first.
                if(checkInternet()) {
                    if (!checkIfVideosAreDownloaded()) {
                        TravelAngelFragmentPermissionsDispatcher.startDownloadForAllWithPermissionCheck(TravelAngelFragment.this);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.already_have_the_videos), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        emailCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user's id to the certificate endpoint; the progress indicator stays up
                // until one of the two callbacks hides it.
                if(checkInternet()) {
                    showProgress();
                    TravelRestClient travelRestClient = new TravelRestClient();
                    EmailCertificateRequestDao requestDao = new EmailCertificateRequestDao(AuthUtils.getInstance().getUserId(getContext()));
                    travelRestClient.emailCertificate(requestDao, new Callback<SimpleResponse>() {
                        @Override
                        public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                            // Once the screen is left there is nothing to show.
                            if (!isAdded()) return;
                            // A confirmation appears only for a successful response whose body
                            // reports success; a failed status, an empty body or a false success
                            // flag all show the server error.
                            if (response.isSuccessful() && response.body() != null) {
                                if(response.body().isSuccess()){
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(getString(R.string.certificate_sent))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                // The handler is empty, so OK just closes the
                                                // dialog.
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).show();
                                }else {
                                    showServerError();
                                }
                            } else {
                                showServerError();
                            }

                            hideProgress();
                        }

                        @Override
                        public void onFailure(Call<SimpleResponse> call, Throwable t) {
                            showServerError();
                            hideProgress();
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
     */
    private void changeRecyclerVisibility(boolean visible){
        realmRecyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter got the first course's completion flag only when it was created, so the flag
        // is read again each time the screen resumes.
        if(results != null && adapter != null && results.size() > 0) {
            adapter.setFirstDone(results.get(0).isCompleted());
        }

        calculateCompleted();

        // If the course language changed, the videos have to be asked for again in the new language
        recheckForVideosInLanguage();
    }

    /**
     * Counts completed modules and shows "complete/total" in the toolbar; for example, 3 of 5 done
     * gives 3/5. allDone starts true only when there is at least one course, and any unfinished
     * course clears it. When every module is done, the info text gives way to the
     * email-certificate button. With no courses the visibilities stay as they are and the toolbar
     * shows 0/0.
     */
    private void calculateCompleted(){
        if(results != null) {
            int complete = 0;
            int total = results.size();
            boolean allDone = total > 0;

            if (results.size() > 0) {
                for (RealmCourseDao course : results) {
                    if (!course.isCompleted()) {
                        allDone = false;
                    } else {
                        complete++;
                    }
                }

                if (allDone) {
                    infoText.setVisibility(View.GONE);
                    emailCertificate.setVisibility(View.VISIBLE);
                    emailCertificatePadding.setVisibility(View.VISIBLE);
                } else {
                    infoText.setVisibility(View.VISIBLE);
                    emailCertificate.setVisibility(View.GONE);
                    emailCertificatePadding.setVisibility(View.GONE);
                }
            }

            setToolbarRightText(getString(R.string.modules_complete) + " " + complete + "/" + total);
        }
    }

    private void initList(){
        // findAll returns a live Realm result, so the adapter and later counts see changes to
        // course rows.
        results = getRealm().where(RealmCourseDao.class).findAll();

        calculateCompleted();

        // An empty course table sets up nothing: there is no video prompt, no adapter, and the
        // list stays invisible.
        if(results.size() > 0) {
            askForVideosIfNeeded();

            // The first course's completion flag given here is refreshed in onResume through
            // setFirstDone.
            adapter = new CoursesAdapter(getContext(), results, results.get(0).isCompleted());

            realmRecyclerView.setAdapter(adapter);
            changeRecyclerVisibility(true);

            adapter.setItemClickListener(new BaseRealmAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String id) {
                    // Item ids arrive as strings; parseInt turns them back into the course id used
                    // to load the course for the next screen.
                    int courseId = Integer.parseInt(id);

                    RealmCourseDao course = getRealm().where(RealmCourseDao.class).equalTo("Id", courseId).findFirst();
                    startActivityAnimated(CourseFirstScreenActivity.class, false, 0, IntentUtils.createBundleCourseAndTitle(course.getId(), course.getTitle()));
                }
            });
        }
    }

    /**
     * Clearing KEY_ASKED_FOR_VIDEOS lets askForVideosIfNeeded show its dialog again, and that
     * dialog saves the new language.
     */
    private void recheckForVideosInLanguage(){
        if(results != null && results.size() > 0) {
            String languageInPreferences = SharedPrefUtil.readPreferences(getContext(), "KEY_LANGUAGE_FOR_VIDEOS", null);
            String currentCourseLanguage = results.get(0).getLanguage();

            // If no language is saved in the preferences, the videos were never asked for.
            // If the saved language differs from the current course language, the videos
            // have to be downloaded again in the current language
            if (languageInPreferences != null && !languageInPreferences.equals(currentCourseLanguage)) {
                deleteFilesInMoviesDirectory();
                SharedPrefUtil.savePreferences(getContext(), "KEY_ASKED_FOR_VIDEOS", null);
                SharedPrefUtil.savePreferences(getContext(), "KEY_LANGUAGE_FOR_VIDEOS", null);
                askForVideosIfNeeded();
            }
        }
    }

    /**
     * Asks the user once whether the videos should be downloaded for offline mode.
     * If the user was already asked and some videos are not downloaded, the download button is shown
     * so they can be downloaded manually later.
     * If the user answers No, that choice is saved to the preferences and the download button is shown.
     */
    private void askForVideosIfNeeded(){
        // This class stores "NO" or "YES" here; any non-null value suppresses the dialog.
        String askedForVideos = SharedPrefUtil.readPreferences(getContext(), "KEY_ASKED_FOR_VIDEOS" , null);
        boolean allVideosAreDownloaded = checkIfVideosAreDownloaded();

        if(askedForVideos == null && !allVideosAreDownloaded) {
            // The language is saved when the dialog is shown, before any answer, so
            // recheckForVideosInLanguage can compare it later whichever button is pressed.
            SharedPrefUtil.savePreferences(getContext(), "KEY_LANGUAGE_FOR_VIDEOS", results.get(0).getLanguage());

            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle(getString(R.string.offline_mode));
            dialog.setMessage(getString(R.string.in_order_to_use_travel_angel_in_offline_mode_we_need_to_download_the_videos_start_download));
            // The dialog cannot be cancelled, so it closes through Yes or No, and each of them
            // records the answer.
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPrefUtil.savePreferences(getContext(), "KEY_ASKED_FOR_VIDEOS", "NO");
                    downloadButton.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPrefUtil.savePreferences(getContext(), "KEY_ASKED_FOR_VIDEOS", "YES");
                    TravelAngelFragmentPermissionsDispatcher.startDownloadForAllWithPermissionCheck(TravelAngelFragment.this);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            // The user was already asked but videos are missing, so the button is shown for a
            // manual download.
            if(!allVideosAreDownloaded) {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Package-private so the dispatcher can call it once permission is held. Courses without a
     * video name, and videos already present, are skipped; the toast says whether at least one
     * download was queued. Nothing happens while results is still null.
     */
    void startDownloadForAll(){
        if(results != null) {
            boolean startedDownload = false;

            for (RealmCourseDao course : results) {
                if (course.getVideoName() != null && !checkIfVideoIsDownloaded(course)) {
                    startDownload(course.getTitle(), course.getVideoName(), course.getLanguage(), course.getId());
                    startedDownload = true;
                }
            }

            if(startedDownload) {
                Toast.makeText(getContext(), getString(R.string.started_video_download), Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getContext(), getString(R.string.already_have_the_videos), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when checkIfVideoIsDownloaded holds for every course, and true for an
     * empty list. It reads results directly, so initList must have run first.
     */
    private boolean checkIfVideosAreDownloaded(){
        boolean allVideoDownloaded = true;

        for (RealmCourseDao course : results) {
            if(!checkIfVideoIsDownloaded(course)){
                allVideoDownloaded = false;
            }
        }

        return allVideoDownloaded;
    }

    /**
     * Deletes the downloaded videos: every direct child of the app's external files directory
     * "TravelOracle", where startDownload saves them.
     */
    private void deleteFilesInMoviesDirectory(){
        // requireContext throws if the fragment is not attached. Only direct children are deleted,
        // and File.delete does not remove a directory that still has contents.
        File dir = requireContext().getExternalFilesDir("TravelOracle");

        if(dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    for (String child : children) {
                        new File(dir, child).delete();
                    }
                }
            }
        }
    }

    /**
     * The file name combines id and language; for example, id 7 in "en" gives "Video-7-en", so
     * each language gets its own file. The destination is the app's external files directory
     * "TravelOracle", which deleteFilesInMoviesDirectory clears.
     */
    void startDownload(String title, String videoUrl, String language, int id){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
        request.setTitle(title);
        String videoFileName = "Video-" + id + "-" + language;
        File resourceDir = Environment.getExternalStoragePublicDirectory("TravelOracle");

        if (!resourceDir.exists()) {
            resourceDir.mkdir();
        }
        request.setDestinationInExternalFilesDir(requireContext(), "TravelOracle", videoFileName);

        // enqueue returns at once, and the download itself runs in the system DownloadManager.
        enqueue = getManager().enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is forwarded so the dispatcher can start the download once storage access is
        // granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        TravelAngelFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
