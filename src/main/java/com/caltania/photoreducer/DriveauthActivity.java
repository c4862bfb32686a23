/*
 * Finishes once the base Drive activity has its client. The override of a(Bundle) issues a request
 * on that client and hands the result to uploadPrefCallback. That callback fills the returned
 * object from the Wi-Fi and battery preferences and submits it back. Then, if no folder id is
 * stored, it submits a folder change set built from "QReduce_Backup", and folderCallback saves the
 * new id. The activity returns RESULT_OK only once an id is stored. It returns RESULT_CANCELED on
 * back press or an unresolvable connection result. On error it only shows a message and stays
 * open.
 */
package com.caltania.photoreducer;

import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.drive.DriveId;

import gallery.AppPrefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class DriveauthActivity extends BaseDriveActivity {
    /**
     * Runs the base handling first, then issues the request whose result drives the rest of the
     * flow through uploadPrefCallback.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        com.google.android.gms.drive.a.k.a(getClient()).a(uploadPrefCallback);
    }

    @Override
    public void a(com.google.android.gms.common.a connectionResult) {
        // When a() is false the activity cancels at once. Otherwise the result is handed this
        // activity and 1; a SendIntentException is swallowed, leaving the activity open.
        if (!connectionResult.a()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            try {
                connectionResult.a(this, 1);
            } catch (IntentSender.SendIntentException e) {}
        }
    }
    /**
     * "none" marks that no folder id has been saved; a read failure also yields "none", which
     * triggers folder creation.
     */
    String getGdriveFolderId(){
        String getGdriveFolderId ="none";
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                    AppPrefs.prefsName, 0);
            getGdriveFolderId = prefs.getString("setGdriveFolderId", "none");
        } catch(Exception e){

        }

        return getGdriveFolderId;
    }
    /**
     * commit() writes synchronously before the activity finishes. Any failure is ignored, so the
     * next run sees "none" and builds another folder.
     */
    void saveGdriveFolderId(String gdriveFolderId){
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
            SharedPreferences.Editor e = prefs.edit();
            e.putString("setGdriveFolderId", gdriveFolderId);
            e.commit();
        } catch(Exception e){

        }
    }
    /**
     * The key defaults to false, but a read failure returns true; isBackupOnlyOnBattery below
     * follows the same pattern.
     */
    boolean isBackupOnlyInWifi(){
        boolean isPref = true;

        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                    AppPrefs.prefsName, 0);
            isPref = prefs.getBoolean("setbackuponlyinwifi", false);
        } catch(Exception e){

        }
        return isPref;
    }
    boolean isBackupOnlyOnBattery(){
        boolean isPref = true;

        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                    AppPrefs.prefsName, 0);
            isPref = prefs.getBoolean("setbackuponlyonbattery", false);
        } catch(Exception e){

        }
        return isPref;
    }

    /**
     * A failed status shows a message and returns without finishing, so the caller gets no result
     * until the user leaves the activity.
     */
    final com.google.android.gms.common.api.h<com.google.android.gms.drive.f.a> uploadPrefCallback = new com.google.android.gms.common.api.h<com.google.android.gms.drive.f.a>() {
        @Override
        public void a(com.google.android.gms.drive.f.a result) {
            if (!result.e().c()) {
                showMessage("Error while trying to get upload pref");
                return;
            }
            com.google.android.gms.drive.i uploadPrefs = result.a();
            // Each preference selects between two fixed values passed to a() and b(); the object
            // is then submitted before the folder check.
            if(isBackupOnlyInWifi()){
                uploadPrefs.a(2);
            } else {
                uploadPrefs.a(1);
            }
            if(isBackupOnlyOnBattery()){
                uploadPrefs.b(257);
            } else {
                uploadPrefs.b(256);
            }

            com.google.android.gms.drive.a.k.a(getClient(), uploadPrefs);

            //proceed further
            if(getGdriveFolderId().equals("none")){
                // Only runs when no folder id is stored; an existing id finishes immediately with
                // RESULT_OK.
                com.google.android.gms.drive.j changeSet = new com.google.android.gms.drive.j.a().b("QReduce_Backup").a();
                com.google.android.gms.drive.a.h.b(getClient()).a(getClient(), changeSet).a(folderCallback);
            } else {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
    };

    final com.google.android.gms.common.api.h<com.google.android.gms.drive.e.b> folderCallback = new com.google.android.gms.common.api.h<com.google.android.gms.drive.e.b>() {
        @Override
        public void a(com.google.android.gms.drive.e.b result) {
            if (!result.e().c()) {
                showMessage("Error while trying to create the folder");
                return;
            }
            // Saves the id's string form first, so later runs skip folder creation, and only then
            // reports RESULT_OK.
            saveGdriveFolderId(result.a().a().toString());
            setResult(RESULT_OK);
            finish();
            return;
        }
    };

    /**
     * Shows a message naming the created file, or an error message when the status check fails.
     */
    private final com.google.android.gms.common.api.h<com.google.android.gms.drive.e.a> fileCallback = new
            com.google.android.gms.common.api.h<com.google.android.gms.drive.e.a>() {
                @Override
                public void a(com.google.android.gms.drive.e.a result) {
                    if (!result.e().c()) {
                        showMessage("Error while trying to create the file");
                        return;
                    }
                    showMessage("Created a file: " + result.a().a());
                }
            };

    /**
     * Takes the output stream from the returned contents and copies a fixed local file into it. It
     * then submits the contents with the file's name and the "application/zip" type under the
     * stored folder id.
     */
    private final com.google.android.gms.common.api.h<com.google.android.gms.drive.b.a> contentsCallback = new
            com.google.android.gms.common.api.h<com.google.android.gms.drive.b.a>() {
                @Override
                public void a(com.google.android.gms.drive.b.a result) {
                    if (!result.e().c()) {
                        showMessage("Error while trying to create new file contents");
                        return;
                    }
                    final com.google.android.gms.drive.c driveContents = result.b();
                    // The file copy and the Drive call run on a new thread, keeping stream I/O off
                    // the callback's thread. Any exception is swallowed, so no message appears.
                    new Thread() {
                        @Override
                        public void run() {
                            try{
                                OutputStream outputStream = driveContents.b();
                                File f = new File("/storage/emulated/0/k.zip");
                                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f.getAbsolutePath()));
                                BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                                // Copies in 8192-byte chunks, writing only the count each read
                                // returned, until read gives -1.
                                byte[] buffer = new byte[8192];
                                int read;

                                while ((read = bis.read(buffer, 0, buffer.length)) != -1) {
                                    bos.write(buffer, 0, read);
                                }
                                // Closing the buffered output flushes the last chunk before the
                                // metadata is built and the contents are submitted.
                                bos.close();
                                bis.close();
                                com.google.android.gms.drive.j metadataChangeSet =
                                        new com.google.android.gms.drive.j.a()
                                                .b(f.getName())
                                                .a("application/zip")
                                                .a();

                                // Create the file in the saved backup folder
                                DriveId.a(getGdriveFolderId()).a().a(getClient(), metadataChangeSet, driveContents)
                                        .a(fileCallback);
                            }catch(Exception e){

                            }
                        }
                    }.start();

                }
            };

    /**
     * Back always reports RESULT_CANCELED, even if a folder id was saved earlier.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * No setup here; the work starts from the a(Bundle) override.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
