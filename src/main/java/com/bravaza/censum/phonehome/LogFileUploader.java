/*
 * Uploads a log file to a remote server as a gzip-compressed multipart HTTP POST, showing an
 * indeterminate progress dialog and then a result message. run drives the sequence: it opens the
 * progress bar, calls uploadFile, closes the bar, then shows a success or warning dialog.
 * uploadFile asks generateRequest for the POST, and generateRequest calls zipLog to compress the
 * log into a temporary file. That file is kept in tmpZippedFile so uploadFile can delete it once
 * the request has been executed.
 */
package com.bravaza.censum.phonehome;

import com.google.common.io.ByteStreams;
import com.bravaza.censum.CensumProperties;
import com.bravaza.censum.CensumStartupChecks;
import com.bravaza.censum.ProgressBar;
import com.bravaza.util.Closers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class LogFileUploader implements Runnable {
    private static final Logger LOGGER = Logger.getLogger(LogFileUploader.class.getName());
    /**
     * Resolved once when the class loads, so a server URL that changes afterwards is not picked up
     * by this class.
     */
    private static final String UPLOAD_URL = CensumProperties.getCensumServerUrl() + "/censum-download/upload";

    private final File file;
    private final String uuid;
    private final String notes;
    private final JFrame parentComponent;
    /**
     * Created by displayProgressBar and disposed by shutdownProgressBar; it is null until run has
     * started, so shutdownProgressBar must not be called first.
     */
    private ProgressBar progress;
    /**
     * Set by generateRequest to the compressed copy of the log; uploadFile deletes it after
     * execute returns or throws.
     */
    private File tmpZippedFile = null;

    public LogFileUploader(File file, String uuid, String notes, JFrame parent) {
        this.file = file;
        this.uuid = uuid;
        this.notes = notes;
        parentComponent = parent;
    }

    /**
     * Builds a client with the shared user agent, sends the request and treats only HTTP 200 as
     * success. It throws LogUploadFailedException when building the request fails, when execute
     * throws, or on any other status; a 503 reply, for example, yields the message "Failed to
     * upload log, response code: 503".
     */
    public void uploadFile() throws LogUploadFailedException {
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setUserAgent(CensumStartupChecks.getUserAgent());

        // Must run before the first finally below, because this call is what creates
        // tmpZippedFile.
        HttpPost postRequest = generateRequest();

        CloseableHttpClient httpclient = httpClientBuilder.build();

        HttpResponse response = null;
        try {
            response = httpclient.execute(postRequest);
        } catch (Exception e) {
            Closers.closeResource(httpclient, LOGGER);
            throw new LogUploadFailedException("Failed to upload log", e);
        } finally {
            // The temp file is removed whether or not execute succeeded; deleteOnExit in zipLog
            // only matters if this line is never reached.
            if (tmpZippedFile != null && tmpZippedFile.exists()) {
                tmpZippedFile.delete();
            }
        }

        try {
            if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                String errorMessage  = "Failed to upload log";
                if(response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    errorMessage += ", response code: " + statusCode;
                }
                throw new LogUploadFailedException(errorMessage);
            }
        } finally {
            // The client is closed on both the success path and the failure path of the status
            // check.
            Closers.closeResource(httpclient, LOGGER);
        }
    }

    /**
     * Assembles a browser-compatible UTF-8 multipart body with four parts: the compressed log
     * under logfile, plus uuid, version and notes as plain text. Any exception while compressing
     * or adding parts, including an IOException from zipLog, is wrapped with the message "Failed
     * to create request".
     */
    private HttpPost generateRequest() throws LogUploadFailedException {
        HttpPost postRequest = new HttpPost(UPLOAD_URL);

        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));

        try {
            // Assigning the field here is what lets uploadFile find and delete the temp file
            // later.
            tmpZippedFile = zipLog();
            multipartEntityBuilder.addPart("logfile", new FileBody(tmpZippedFile));
            multipartEntityBuilder.addPart("uuid", new StringBody(uuid, ContentType.TEXT_PLAIN));
            multipartEntityBuilder.addPart("version", new StringBody(CensumProperties.getVersionAsString(), ContentType.TEXT_PLAIN));
            multipartEntityBuilder.addPart("notes", new StringBody(notes, ContentType.TEXT_PLAIN));
        } catch (Exception e1) {
            throw new LogUploadFailedException("Failed to create request", e1);
        }
        HttpEntity entity = multipartEntityBuilder.build();

        postRequest.setEntity(entity);
        return postRequest;
    }

    /**
     * Gzips the whole source file into a new temp file with a .gz suffix and returns it; an
     * IOException from opening, reading or writing propagates to generateRequest.
     */
    private File zipLog() throws IOException {
        File tempZippedFile = File.createTempFile("zippedlog", ".gz");
        // Backup cleanup for the case where the JVM exits before uploadFile deletes the file.
        tempZippedFile.deleteOnExit();

        // Streams are closed so the gzip trailer is written before upload
        try (FileInputStream fileStream = new FileInputStream(file);
             GZIPOutputStream zippedOutputStream = new GZIPOutputStream(new FileOutputStream(tempZippedFile))) {
            ByteStreams.copy(fileStream, zippedOutputStream);
        } catch (IOException ioe) {
            throw ioe;
        }
        return tempZippedFile;
    }

    /**
     * Runnable entry point: it shows the progress bar first so that both paths can dispose of it,
     * then reports the outcome in a modal dialog. A failure is logged only at FINE level, and the
     * user sees a warning dialog instead.
     */
    @Override
    public void run() {
        try {
            displayProgressBar();
            uploadFile();
            // Closing the bar first means it is gone before the modal dialog blocks this method.
            shutdownProgressBar();
            JOptionPane.showMessageDialog(parentComponent, "Log successfully uploaded");
        } catch (LogUploadFailedException e) {
            shutdownProgressBar();
            LOGGER.log(Level.FINE, "Failed to upload file", e);
            JOptionPane.showMessageDialog(parentComponent, "Failed to upload log file please submit this log file via email to support@vendor.example",
                    "Upload failed", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void shutdownProgressBar() {
        progress.setVisible(false);
        progress.dispose();
    }

    /**
     * Starts an indeterminate bar with its text painted, since the upload reports no byte-level
     * progress.
     */
    private void displayProgressBar() {
        progress = new ProgressBar("Uploading", parentComponent);
        progress.setIndeterminate(true);
        progress.setStringPainted();
        progress.startProgressBar();
    }
}
