/*
 * Lets the user compose a message with text plus file, audio and location attachments, where tool
 * buttons are gated by per-type counts: three for "file" and one for any other type. Tool clicks
 * pass through NewMessageFragmentPermissionsDispatcher into the request methods, which mark the
 * fragment busy with setIsActive(false) and then pick a file, record audio or read the last
 * location. Files and recordings are uploaded by sendFile, and each result becomes a list item
 * through addAttachment, which ends the busy state. uploadingState records which kind of
 * attachment is in flight, and sendMessage refuses to send until it is back to NONE. sendMessage
 * serializes text and attachments to JSON and posts them, setting isSent once the server accepts.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.MessageResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.backend.responseDao.UploadAttachResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.sosService.AudioHelper;
import com.jalnemex.traveloracle.sosService.FileReadyListener;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.message.MessageActivity;
import com.jalnemex.traveloracle.ui.main.message.adapter.AttachmentClickListener;
import com.jalnemex.traveloracle.ui.main.message.adapter.NewMessageAttachAdapter;
import com.jalnemex.traveloracle.ui.main.message.data.NewMessageAttachItemModel;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.extension.LocationPermission;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewMessageFragment extends BaseRealmPrivateFragment implements FilePickerCallback, AttachmentClickListener {

    /**
     * Runs the once-per-second recording tick on the main thread. onDestroyView and stopRecording
     * remove pending ticks from it.
     */
    private final Handler baseHandler = new Handler();
    private final TravelRestClient travelRestClient = new TravelRestClient();


    private FilePicker filePicker;
    /**
     * Tracks the kind of attachment currently being produced or uploaded. It is set before an
     * upload or location read starts and reset to NONE by addAttachment or by an upload failure.
     * While it is not NONE, sendMessage does nothing, and addAttachment(String) derives the
     * attachment type from it.
     */
    private UploadingState uploadingState = UploadingState.NONE;
    private final List<NewMessageAttachItemModel> attachmentsItemList = new LinkedList<>();

    /**
     * False while a recording, file pick, location read or upload is in progress. setIsActive
     * keeps the tool colors and the loading bar in step with it, and the click handlers check it.
     */
    private boolean isActive = true;
    private boolean isAudioPlaying = false;
    /**
     * Set once the server has taken the message. isChangedState then reports nothing pending.
     */
    private boolean isSent = false;
    /**
     * Holds the display name of the last picked file. addAttachment puts it on each non-location
     * item it builds, so it must be set before the upload response arrives.
     */
    private String lastFileName;
    private String lastAudioFilePath;

    /**
     * Counts the seconds elapsed in the current recording. It is reset to 0 when recording starts.
     */
    private int recordTimer = 0;
    private boolean isRecording = false;
    private AudioHelper audioRecorder;
    /**
     * Each tick shows the record icon on even seconds and hides it on odd ones, so the icon
     * blinks. The tick then writes the elapsed time and reschedules itself one second later. After
     * the tick that displays 300, the counter becomes 301, which exceeds 5 * 60. Recording then
     * stops after five minutes and no further tick is posted.
     */
    private final Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {

            if (recordTimer % 2 == 0) {
                recordIcon.setVisibility(View.VISIBLE);
            } else {
                recordIcon.setVisibility(View.GONE);
            }

            String timeForRecording = Utils.getStringFromSec(recordTimer);
            recordTime.setText(timeForRecording);
            recordTimer++;

            if (recordTimer > 5 * 60) {
                stopRecording();
                return;
            }

            baseHandler.postDelayed(recordRunnable, 1000);
        }
    };
    private NewMessageAttachAdapter adapter;

    // Bound by NewMessageFragment$$ViewBinder
    RecyclerView rv;
    View sendButton;
    ImageView toolAttach;
    ImageView toolLocation;
    ImageView toolAudio;
    EditText messageText;
    TextView required;
    TextView recordTime;
    ImageView recordIcon;
    ProgressBar loadingPB;
    ConstraintLayout messageSent;


    public static NewMessageFragment newInstance() {
        return new NewMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the picker exists before any tool click. onActivityResult rebuilds it if
        // it is missing.
        filePicker = new FilePicker(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_message, container, false);

        // Must come before any use of the view fields below, which stay null until bound.
        ButterKnife.bind(this, v);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewMessageAttachAdapter(this);
        rv.setAdapter(adapter);

        messageText.setTextColor(getResources().getColor(R.color.black));
        messageText.setHintTextColor(getResources().getColor(R.color.grey));
        recordIcon.setVisibility(View.GONE);
        recordTime.setVisibility(View.GONE);

        toolAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns only when an audio attachment already exists and nothing is running.
                // While a recording runs, isActive is false, so the click still gets through and
                // stops it.
                if (!isActive("audio") && isActive) //Possibility to stop recording
                {
                    return;
                }

                // The flag flips before the permission check, so the second click of a pair takes
                // the stop branch.
                isRecording = !isRecording;
                if (isRecording) {
                    NewMessageFragmentPermissionsDispatcher.requestRecordAudioPermissionWithPermissionCheck(NewMessageFragment.this);
                } else {
                    stopRecording();
                }
            }
        });

        toolAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while another operation runs or once three "file" attachments exist.
                if (!isActive("file") || !isActive) {
                    return;
                }

                NewMessageFragmentPermissionsDispatcher.requestRecordImagesPermissionWithPermissionCheck(NewMessageFragment.this);
            }
        });

        toolLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive("location") || !isActive) {
                    return;
                }

                NewMessageFragmentPermissionsDispatcher.requestLocationPermissionsWithPermissionCheck(NewMessageFragment.this);
            }
        });

        messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the required-text warning that sendMessage shows when the text is
                // empty.
                required.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Starts with the tools enabled and colored by the current attachment counts, and with the
        // sent overlay hidden.
        setIsActive(true);
        messageSent.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer and any running recording before the views go, so no tick writes to
        // released views. isRecording is reset so that a recreated view starts idle.
        baseHandler.removeCallbacks(recordRunnable);
        if (isRecording && audioRecorder != null) {
            audioRecorder.stopRecording();
        }
        isRecording = false;
        super.onDestroyView();
    }

    /**
     * True when unsent text or attachments exist. After a sent message it is always false.
     */
    public boolean isChangedState() {
        if (isSent) {
            return false;
        }

        return !messageText.getText().toString().isEmpty() || !attachmentsItemList.isEmpty();
    }


    public void requestRecordAudioPermission() {
        // Entered only after the dispatcher confirms the audio permissions. Marks the fragment
        // busy, switches the audio icon to a red stop icon, and starts the tick and the recorder
        // together. The recording is uploaded from audioListener.onRecordStopped.
        setIsActive(false);

        recordTimer = 0;
        toolAudio.setImageResource(R.drawable.icon_contact_stop);
        toolAudio.setColorFilter(getResources().getColor(R.color.ic_contact_red), PorterDuff.Mode.SRC_IN);
        recordTime.setVisibility(View.VISIBLE);
        baseHandler.post(recordRunnable);
        startRecording();
    }

    public void requestRecordImagesPermission() {


        // The picker's result comes back through onActivityResult and then onFilesChosen or
        // onError, each of which can end the busy state.
        setIsActive(false);
        filePicker.setFilePickerCallback(this);
        filePicker.pickFile();
    }

    public void requestLocationPermissions() {


        setIsActive(false);
        // From Android Q onward, the last location is read asynchronously from the fused provider.
        // A null location or a failed task re-enables the tools without adding anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());

            Task<Location> lastLocationTask = fusedLocationClient.getLastLocation();
            lastLocationTask.addOnSuccessListener(location -> {
                if (location == null) {
                    setIsActive(true);
                    return;
                }
                changeUploadingState(UploadingState.LOCATION);
                addLocation(location);
            });
            lastLocationTask.addOnFailureListener(e -> setIsActive(true));
        } else {
            // Below Q, the passive provider's last known location is read synchronously. This
            // happens only after the LocationPermission check passes and a LocationManager is
            // available.
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (!LocationPermission.Companion.checkLocationPermissionWhileAppInUse(getActivity(), 1)) {
                setIsActive(true);
                return;
            }

            if (locationManager == null) {
                setIsActive(true);
                return;
            }

            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null) {
                setIsActive(true);
                return;
            }
            // The state must be LOCATION before addAttachment runs, so that no file name is put on
            // the location item.
            changeUploadingState(UploadingState.LOCATION);
            addLocation(location);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DocumentsFragment", "OnActivityResult");
        // Any non-OK result, such as a cancelled pick, re-enables the tools. An OK result with
        // another request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_FILE) {
                // If the picker is missing, it is rebuilt with this fragment as its callback, so
                // submit can still reach onFilesChosen.
                if (filePicker == null) {
                    filePicker = new FilePicker(this);
                    filePicker.setFilePickerCallback(this);
                }
                filePicker.submit(data);
            }
        } else {
            setIsActive(true);
        }
    }

    private void startRecording() {
        // A single AudioHelper is created lazily and reused for later recordings and for playback
        // in onPlay.
        if (audioRecorder == null) {
            audioRecorder = new AudioHelper(audioListener, true);
            audioRecorder.setDateName(true);
        }
        audioRecorder.startNewFileRecord();

    }


    /**
     * Restores the idle audio icon and hides the timer views. Uploading the recording is left to
     * audioListener.onRecordStopped.
     */
    private void stopRecording() {
        toolAudio.setImageResource(R.drawable.ic_contact_audio);
        toolAudio.setScaleType(ImageView.ScaleType.CENTER_CROP);
        recordTime.setVisibility(View.GONE);
        recordIcon.setVisibility(View.GONE);
        baseHandler.removeCallbacks(recordRunnable);
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
    }


    private void addLocation(Location location) {
        // Timestamps are whole seconds: 12,345 ms becomes 12 s, with the remainder dropped.
        addAttachment(new MessageResponseDao.AttachmentsItem(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                System.currentTimeMillis() / 1000L
        ));
    }

    /**
     * Builds an uploaded attachment from the server's file name. It does nothing when no upload is
     * in flight. AUDIO gives type "audio", and FILE gives "file".
     */
    private void addAttachment(String name) {
        if (uploadingState == UploadingState.NONE) {
            return;
        }

        String type = (uploadingState == UploadingState.AUDIO) ? "audio" : "file";

        addAttachment(new MessageResponseDao.AttachmentsItem(
                name,
                type,
                System.currentTimeMillis() / 1000L
        ));
    }

    private void addAttachment(MessageResponseDao.AttachmentsItem attachment) {
        String fileName = null;
        if (uploadingState != UploadingState.LOCATION) {
            fileName = lastFileName;
        }

        // Stores the current record time text and the last audio path alongside the attachment in
        // the list item. For a location item, fileName stays null.
        NewMessageAttachItemModel newMessageAttachItemModel = new NewMessageAttachItemModel(attachment, fileName, recordTime.getText().toString(), lastAudioFilePath);

        attachmentsItemList.add(newMessageAttachItemModel);
        adapter.setAttachments(attachmentsItemList);

        // Ends the operation: the tools are re-enabled and recolored by the new counts, and the
        // state returns to NONE so sendMessage can proceed.
        setIsActive(true);
        changeUploadingState(UploadingState.NONE);
    }

    private void changeUploadingState(UploadingState newState) {
        uploadingState = newState;
    }


    private void sendMessage() {
        // Text is required even when attachments exist. The warning is hidden again on the next
        // edit.
        if (messageText.getText().toString().isEmpty()) {
            required.setVisibility(View.VISIBLE);
            return;
        }
        // A send during an upload or location read is dropped without feedback.
        if (uploadingState != UploadingState.NONE) {
            return;
        }

        ((MessageActivity) getActivity()).hideKeyboard();

        //Shows the message-sent layout
        messageSent.setVisibility(View.VISIBLE);


        // The payload holds the attachment items, the text, the user id and a send time in
        // seconds.
        MessageResponseDao message = new MessageResponseDao(
                NewMessageAttachItemModel.getAttachmentItems(attachmentsItemList),
                messageText.getText().toString(),
                AuthUtils.getInstance().getUserId(getContext()),
                System.currentTimeMillis() / 1000L
        );


        Gson gsonObject = new Gson();
        String jsonString = gsonObject.toJson(message);


        travelRestClient.sendMessage(jsonString, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // A non-2xx response is handled as a failure with a null throwable.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                // Only a successful response marks the message as sent, and the sent overlay stays
                // visible.
                isSent = true;
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                // The message was not sent: the draft stays, and so does the warning on leaving.
                messageSent.setVisibility(View.GONE);
                showServerError();
            }
        });


    }

    /**
     * Central switch for the busy state: while it is false, the loading bar shows and every tool
     * is gray.
     */
    private void setIsActive(Boolean isActive) {
        this.isActive = isActive;
        setUpIcons();
        if (isActive) {
            loadingPB.setVisibility(View.GONE);
        } else {
            loadingPB.setVisibility(View.VISIBLE);
        }
    }

    private void setUpIcons() {
        // A tool is green only when nothing is running and its type is under its limit.
        setIcon(toolAttach, isActive && isActive("file"));
        setIcon(toolLocation, isActive && isActive("location"));
        setIcon(toolAudio, isActive && isActive("audio"));

    }

    private void setIcon(ImageView icon, Boolean isActive) {
        if (isActive) {
            icon.setColorFilter(getResources().getColor(R.color.ic_contact_green), PorterDuff.Mode.SRC_IN);
        } else {
            icon.setColorFilter(getResources().getColor(R.color.ic_contact_gray), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Checks the limit per attachment type: "file" allows three items, and any other type allows
     * one. With two files attached, getCountForType("file") is 2, and 2 < 3 keeps the tool
     * enabled. A third file makes the count 3 and disables the tool.
     */
    private boolean isActive(String type) {
        if (type.equals("file")) {
            return getCountForType(type) < 3;
        }

        return getCountForType(type) < 1;
    }

    /**
     * Counts the list items whose attachment type equals the given string exactly.
     */
    private int getCountForType(String type) {
        int count = 0;
        for (NewMessageAttachItemModel item : attachmentsItemList) {
            if (item.getAttachmentsItem().getType().equals(type))
                count++;
        }

        return count;
    }

    @Override
    public void onFilesChosen(List<ChosenFile> list) {
        // Only the first chosen file is used. Its path must exist on disk; otherwise the tools are
        // re-enabled without an upload.
        if (!list.isEmpty()) {
            File f = new File(list.get(0).getOriginalPath());

            if (f.exists()) {
                // The state and display name are set before the upload, so the response handler
                // can build the attachment.
                changeUploadingState(UploadingState.FILE);
                lastFileName = list.get(0).getDisplayName();

                try {
                    sendFile(f);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    setIsActive(true);
                }

            } else {
                setIsActive(true);
            }
        } else {
            setIsActive(true);
        }
    }

    /**
     * A picker error ends the busy state without adding an attachment.
     */
    @Override
    public void onError(String s) {
        setIsActive(true);
    }

    /**
     * Uploads the file for the current user. A response with a body becomes an attachment named by
     * the server's file name. An empty body or a network failure resets the state to NONE and
     * re-enables the tools.
     */
    private void sendFile(File f) throws UnsupportedEncodingException {


        travelRestClient.sendAttachment(
                AuthUtils.getInstance().getUserId(getContext()),
                f,
                new Callback<UploadAttachResponseDao>() {
                    @Override
                    public void onResponse(Call<UploadAttachResponseDao> call, Response<UploadAttachResponseDao> response) {
                        if (response.body() != null) {
                            addAttachment(response.body().getFileName());
                        } else {
                            changeUploadingState(UploadingState.NONE);
                            setIsActive(true);
                        }


                    }

                    @Override
                    public void onFailure(Call<UploadAttachResponseDao> call, Throwable t) {
                        t.printStackTrace();
                        changeUploadingState(UploadingState.NONE);
                        setIsActive(true);
                    }
                }
        );


    }

    @Override
    public void onRemove(NewMessageAttachItemModel attachment) {
        // After removal the icons are recolored, so a tool whose limit had been reached becomes
        // usable again.
        attachmentsItemList.remove(attachment);

        adapter.setAttachments(attachmentsItemList);
        setUpIcons();
    }

    /**
     * Receives the file the recorder reports as stopped, and ignores a null name. For an existing
     * file, it sets the state to AUDIO, stores the path for playback and uploads the file. The
     * upload's response then adds the audio attachment.
     */
    FileReadyListener audioListener = new FileReadyListener() {
        @Override
        public void oneFileReady(String file) {
            //NO-OP
        }

        @Override
        public void onRecordStopped(String file) {
            if (file == null)
                return;

            File f = new File(file);
            if (f.exists()) {
                changeUploadingState(UploadingState.AUDIO);
                lastAudioFilePath = file;
                try {
                    sendFile(f);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onPlay(NewMessageAttachItemModel attachment, Boolean isPlaying) {

        // Playback uses the path of the latest recording, not one taken from the attachment
        // argument. Without a recorder or a stored path, nothing happens.
        if (audioRecorder == null) return;
        if (lastAudioFilePath == null || lastAudioFilePath.isEmpty()) return;

        if (isPlaying) {
            audioRecorder.playAudio(lastAudioFilePath);
        } else {
            audioRecorder.stopAudio();
        }
    }

    /**
     * NONE means no attachment is being produced. The other values tell addAttachment which kind
     * of attachment is arriving.
     */
    private enum UploadingState {
        AUDIO, FILE, LOCATION, NONE
    }
}
