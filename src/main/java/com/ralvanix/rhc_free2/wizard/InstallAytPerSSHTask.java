/*
 * Installs and configures the device over one root SSH session on a background thread. It connects
 * to the host part of the stored server address, makes sure /mnt/sd exists (linking it from
 * /mnt/sd1 if needed), then updates and installs packages, flashes firmware, uploads files and
 * sets up services. All remote work goes through execCommand (exec channels) and
 * uploadAsset/uploadFile (sftp channels) on the shared session field, so connect must run first,
 * and disconnect always runs last. Each command and upload publishes progress text that reaches
 * the callback through onStep. The result and any caught exception reach callback.onDone.
 */
package com.ralvanix.rhc_free2.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.Map;

public class InstallAytPerSSHTask extends AsyncTask<String, String, Boolean> {

    private final String logTag = "RDEBUG" + this.getClass().getName();
    private final Context context;
    private final DoSSHCallback callback;
    /**
     * Set only in runInstall's catch block, so it stays null on success and is handed to onDone as
     * it is.
     */
    private Exception error;
    private String password;
    /**
     * Created by connect and shared by every exec and sftp helper; it is null until getSession
     * returns.
     */
    private Session session;
    /**
     * Incremented once per progress message on the UI thread and used only in the final log line.
     */
    private int stepCount;
    private boolean addRootLogin;
    private String timezone;

    public InstallAytPerSSHTask(Context context, DoSSHCallback callback, String password, boolean addRootLogin, String timezone) {
        this.context = context;
        this.callback = callback;
        this.password = password;
        this.addRootLogin = addRootLogin;
        this.timezone = timezone;
    }

    /**
     * Returns true only when runSetup returns true. Any exception, including SdNotFoundException,
     * ConnectException and RegistrationForPushException, is stored in error and logged, and false
     * is returned; the finally block closes the session on every path.
     */
    protected Boolean runInstall(String... params) {
        try {
            if (connect()) {
                if (dirExists("/mnt/sd")) {
                    return runSetup();
                } else if (linkSdCard() && dirExists("/mnt/sd")) {
                    return runSetup();
                } else {
                    throw new SdNotFoundException();
                }
            } else {
                throw new ConnectException("Error opening ssh session with the yun");
            }
        } catch (Exception e) {
            error = e;
            Rlog.logException(logTag, e);
        } finally {
            disconnect();
        }
        return false;
    }

    /**
     * Exceptions are only logged here, so a failing disconnect in runInstall's finally block never
     * replaces the error already stored.
     */
    private void disconnect() {
        if (session != null) {
            try {
                session.disconnect();
            } catch (Exception e) {
                Rlog.logException(logTag, e);
            }
        }
    }

    private boolean connect() throws JSchException {
        JSch jSch = new JSch();
        session = jSch.getSession("root", Prefs.getServerAddress(context).split(":")[0], 22);

        session.setPassword(password);
        session.setConfig("StrictHostKeyChecking", "no");
        // Waits up to 30000 ms; a failed connection normally throws, so runInstall's
        // ConnectException branch is reached only if no exception occurs but the session still
        // reports not connected.
        session.connect(30000);
        return session.isConnected();
    }

    private boolean linkSdCard() throws IOException, JSchException {
        Pair<Integer, String> result = execCommand("ln -s /mnt/sda1 /mnt/sd");
        return result.first == 0;
    }

    /**
     * The first three steps run on every call. After them, && short-circuits: fetchRemoteIp runs
     * only if installPackages succeeded, and configureDevice runs only if both succeeded.
     */
    private boolean runSetup() throws Exception {
        updatePackages();
        flashEmptySketch();
        stopCron();
        return installPackages() && fetchRemoteIp() && configureDevice();
    }

    private void stopCron() throws IOException, JSchException {
        execCommand("/etc/init.d/cron stop");
    }

    private boolean updatePackages() throws IOException, JSchException {
        Pair<Integer, String> result = execCommand("opkg update");
        if (result.first != 0) {
            return false;
        } else {
            result = execCommand("opkg install openssh-sftp-server bash");
            return result.first == 0;
        }
    }

    // Checks the directory on the device via the shell's echoed output
    private boolean dirExists(String dirName) throws IOException, JSchException {
        // The exit status is ignored and only the echoed text decides. Any output that lacks "Not
        // Found", even empty output, counts as an existing directory.
        Pair<Integer, String> result = execCommand("[ -d " + dirName + " ] && echo \"Found\" || echo \"Not Found\"");
        return !result.second.contains("Not Found");
    }

    /**
     * Files and scripts are in place before cron is enabled and start.sh runs. If push
     * registration, the heartbeats or start.sh throw, reboot.sh (installed by installScripts)
     * runs. The cause is then only logged and a RegistrationForPushException is thrown instead.
     */
    private boolean configureDevice() throws Exception {
        flashSketch();
        setupWebFiles();
        uploadPhpIni();
        uploadAsset("/etc/config", "uhttpd", "arduinoFiles/uhttpd");
        uploadSystemConfig();
        configureLogrotate();
        configureCron();
        installScripts();
        configureHttpd();
        enableCron();

        try {
            Tools.registerForPushNotifications(context);
            sendHeartbeats();
            execCommand("/mnt/sd/ayt/start.sh");
            return true;
        } catch (Exception e) {
            Rlog.logException(logTag, e);
            execCommand("/mnt/sd/ayt/reboot.sh");
            throw new RegistrationForPushException();
        }
    }

    private void sendHeartbeats() {
        // Both broadcasts are fire-and-forget; nothing here waits for or checks a reply.
        Intent intentGtalk = new Intent("com.google.android.intent.action.GTALK_HEARTBEAT");
        context.sendBroadcast(intentGtalk);
        Intent intentMcs = new Intent("com.google.android.intent.action.MCS_HEARTBEAT");
        context.sendBroadcast(intentMcs);
    }

    /**
     * Uploads the hex image to /tmp, merges it with the bootloader, flashes it and resets the
     * microcontroller. The exit statuses are not checked. flashSketch follows the same sequence
     * with a different image.
     */
    private void flashEmptySketch() throws JSchException, SftpException, IOException {
        uploadAsset("/tmp", "empty.hex", "sketch/empty.ino.hex");
        execCommand("merge-sketch-with-bootloader.lua /tmp/empty.hex");
        execCommand("run-avrdude /tmp/empty.hex");
        execCommand("reset-mcu");
    }

    private void flashSketch() throws JSchException, SftpException, IOException {
        uploadAsset("/tmp", "sketch.hex", "sketch/ayt_radio.ino.hex");
        execCommand("merge-sketch-with-bootloader.lua /tmp/sketch.hex");
        execCommand("run-avrdude /tmp/sketch.hex");
        execCommand("reset-mcu");
    }

    private void configureHttpd() throws JSchException, IOException, SftpException {
        // The web server is stopped before its config file is replaced and started only after the
        // new file and optional line are in place.
        execCommand("/etc/init.d/uhttpd stop");
        execCommand("rm /etc/httpd.conf");
        uploadAsset("/etc", "httpd.conf", "arduinoFiles/httpd.conf");
        if (addRootLogin) {
            // Appended after the fresh upload, so it becomes the file's last line. The single
            // quotes stop the remote shell from expanding $p.
            execCommand("echo '/:root:$p$root' >> /etc/httpd.conf");
        }
        execCommand("/etc/init.d/uhttpd start");
    }

    private void setupWebFiles() throws JSchException, IOException, SftpException {
        if (!dirExists("/mnt/sd/arduino")) {
            execCommand("mkdir /mnt/sd/arduino");
        }
        if (!dirExists("/mnt/sd/arduino/www")) {
            execCommand("mkdir /mnt/sd/arduino/www");
        }

        // Old web content is cleared before the archive is uploaded and extracted with -o, which
        // overwrites files. The archive itself is deleted afterwards.
        execCommand("rm /mnt/sd/arduino/www/* -R");
        uploadAsset("/mnt/sd/arduino/www", "www.zip", "arduinoFiles/www.zip");

        execCommand("unzip -o /mnt/sd/arduino/www/www.zip -d /mnt/sd/arduino/www/");
        execCommand("rm /mnt/sd/arduino/www/www.zip");
        execCommand("chmod 777 /mnt/sd/arduino/www/* -R");
    }

    private void enableCron() throws JSchException, IOException {
        execCommand("/etc/init.d/cron enable");
        execCommand("/etc/init.d/cron start");
    }

    private void installScripts() throws JSchException, IOException, SftpException {

        // The script directory is removed and recreated empty, so no script from an earlier
        // install remains.
        if (dirExists("/mnt/sd/ayt")) {
            removeDir("/mnt/sd/ayt");
        }
        execCommand("mkdir /mnt/sd/ayt");

        uploadAsset("/mnt/sd/ayt", "1m.sh", "linuxScripts/1m.sh");
        uploadAsset("/mnt/sd/ayt", "10m.sh", "linuxScripts/10m.sh");
        uploadAsset("/mnt/sd/ayt", "15m.sh", "linuxScripts/15m.sh");
        uploadAsset("/mnt/sd/ayt", "24h.sh", "linuxScripts/24h.sh");
        uploadAsset("/mnt/sd/ayt", "start.sh", "linuxScripts/start.sh");
        uploadAsset("/mnt/sd/ayt", "reboot.sh", "linuxScripts/reboot.sh");

        // Needed because start.sh and reboot.sh are later run directly by path.
        execCommand("chmod +x /mnt/sd/ayt/*");
    }

    private void removeDir(String dirName) throws IOException, JSchException {
        // The contents are removed first because rmdir only removes an empty directory.
        execCommand("rm " + dirName + "/* -R");
        execCommand("rmdir " + dirName);
    }

    private void configureCron() throws JSchException, SftpException, IOException {

        uploadAsset("/etc", "rc.local", "arduinoFiles/rc.local");
        uploadAsset("/tmp", "crontab", "arduinoFiles/crontab");
        // Loads the uploaded file as the crontab and then deletes the temporary copy.
        execCommand("crontab /tmp/crontab");
        execCommand("rm /tmp/crontab");
    }

    private void configureLogrotate() throws JSchException, IOException, SftpException {
        if (!dirExists("/etc/logrotate.d")) {
            execCommand("mkdir /etc/logrotate.d");
        }
        uploadAsset("/etc/logrotate.d", "ayt_logrotate", "arduinoFiles/ayt_logrotate");
    }

    private void uploadSystemConfig() throws IOException, JSchException, SftpException {
        String system = readAsset("arduinoFiles/system");

        // Both replacements match the template text exactly; if it differs, the line is left
        // unchanged. A timezone missing from the map makes map.get return null, which string
        // concatenation writes as "null".
        String newSystem = system.replace("option zonename 'Europe/Berlin'", "option zonename '" + timezone + "'");

        Map<String, String> map = Tools.getTimezoneMap();

        newSystem = newSystem.replace("option timezone '12345678'", "option timezone '" + map.get(timezone) + "'");

        // The edited text goes through a cache temp file because uploadFile reads from a File. The
        // temp file is deleted after the upload.
        File file = File.createTempFile("system", null, context.getCacheDir());
        FileOutputStream fileoutputstream = new FileOutputStream(file);
        fileoutputstream.write(newSystem.getBytes());
        fileoutputstream.close();
        uploadFile("/etc/config", "system", file);
        file.delete();
    }

    private void uploadPhpIni() throws IOException, JSchException, SftpException {
        String phpIni = readAsset("arduinoFiles/php.ini");

        // Turns the commented-out directive into an active one, e.g. timezone "UTC" gives
        // date.timezone ="UTC".
        String newPhpIni = phpIni.replace(";date.timezone =", "date.timezone =\"" + timezone + "\"");

        File file = File.createTempFile("php", "ini", context.getCacheDir());
        FileOutputStream fileoutputstream = new FileOutputStream(file);
        fileoutputstream.write(newPhpIni.getBytes());
        fileoutputstream.close();
        uploadFile("/etc", "php.ini", file);
        file.delete();
    }

    /**
     * Every line, including the last, is written back with "\n", so CRLF endings become LF and the
     * result always ends with a newline.
     */
    private String readAsset(String filename) throws IOException {
        StringBuilder b = new StringBuilder();
        InputStream is = context.getAssets().open(filename);
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        String line;
        while ((line = br.readLine()) != null) {
            b.append(line + "\n");
        }
        br.close();
        return b.toString();
    }

    /**
     * The four opkg installs run in order, and the first non-zero exit status stops the rest and
     * fails setup.
     */
    private boolean installPackages() throws IOException, JSchException {

        Pair<Integer, String> result = execCommand("opkg install logrotate unzip");
        if (result.first != 0) {
            return false;
        }

        result = execCommand("opkg install php5-cgi php5-cli php5-mod-json php5-mod-sqlite3 " +
                "php5-mod-pdo-sqlite php5-mod-curl php5-mod-xml php5-mod-sockets");
        if (result.first != 0) {
            return false;
        }

        result = execCommand("opkg install zoneinfo-europe zoneinfo-africa zoneinfo-asia " +
                "zoneinfo-atlantic zoneinfo-australia-nz ");
        if (result.first != 0) {
            return false;
        }

        result = execCommand("opkg install zoneinfo-core zoneinfo-india zoneinfo-middleeast " +
                "zoneinfo-northamerica zoneinfo-pacific zoneinfo-poles zoneinfo-simple zoneinfo-southamerica");
        return result.first == 0;
    }

    private boolean fetchRemoteIp() throws JSchException, IOException {
        // On exit status 0, the trimmed output is stored under R.string.yun_ip. Any other status
        // leaves that preference unchanged and fails setup.
        Pair<Integer, String> result = execCommand("curl -k https://thermostat.vendor.example/ip");
        if (result.first == 0) {
            Rlog.logDebug(logTag, "Result " + result.second);
            Prefs.putStringPref(context, R.string.yun_ip, result.second.trim());
        }
        return result.first == 0;
    }

    // Runs a shell command on the device and returns its exit status and output
    private Pair<Integer, String> execCommand(String command) throws JSchException, IOException {
        // Stdin is empty and stderr goes to System.err, so only stdout is collected. The loop
        // polls available() until the channel closes. The command is published before it runs and
        // its output after it ends.
        Channel channel = session.openChannel("exec");
        publishProgress("<br><b><font color=#0033cc>exec " + command + "</b>");
        ((ChannelExec) channel).setCommand(command);
        channel.setInputStream(null);
        ((ChannelExec) channel).setErrStream(System.err);
        InputStream in = channel.getInputStream();
        channel.connect();

        String result = "";
        byte[] tmp = new byte[1024];
        while (true) {
            while (in.available() > 0) {
                int i = in.read(tmp, 0, 1024);
                if (i < 0) {
                    break;
                }
                result += (new String(tmp, 0, i));
            }
            if (channel.isClosed()) {
                // Output that arrives just before the close is drained before the exit status is
                // read.
                if (in.available() > 0) continue;
                int exitStatus = channel.getExitStatus();
                Rlog.logDebug(logTag, "Command: " + command + ", exit-status: " + channel.getExitStatus());

                channel.disconnect();
                publishProgress(result);

                return new Pair<Integer, String>(exitStatus, result);
            }
        }
    }

    /**
     * Opens a new sftp channel per upload, changes into toPath and writes with OVERWRITE,
     * replacing any existing file. The target directory must already exist, which is why callers
     * create directories first.
     */
    public void uploadAsset(String toPath, String toName, String fromName) throws
            JSchException, SftpException, IOException {
        publishProgress("Uploading " + toName);

        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp sftp = (ChannelSftp) channel;
        sftp.cd(toPath);

        try (InputStream in = context.getAssets().open(fromName)) {
            sftp.put(in, toName, ChannelSftp.OVERWRITE);
        }

        sftp.disconnect();
        publishProgress("Uploaded " + toName);
    }

    /**
     * Works the same as uploadAsset but reads from a local file instead of an app asset.
     */
    public void uploadFile(String toPath, String toName, File file) throws
            JSchException, SftpException, IOException {
        publishProgress("Uploading " + toName);

        Channel channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp sftp = (ChannelSftp) channel;
        sftp.cd(toPath);

        try (FileInputStream in = new FileInputStream(file)) {
            sftp.put(in, toName, ChannelSftp.OVERWRITE);
        }

        sftp.disconnect();
        publishProgress("Uploaded " + toName);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return runInstall(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is forwarded; publishProgress is always called with a single string
        // in this class.
        onStep(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onFinished(result);
    }

    protected void onStep(String message) {
        super.onProgressUpdate(message);
        // The overall progress passed on is always the fixed value 98, whatever step is running.
        callback.onProgress(message, 98);
        stepCount++;
    }

    protected void onFinished(Boolean result) {
        super.onPostExecute(result);
        callback.onDone(result, error);
        Rlog.logDebug(logTag, "Total number of steps: " + stepCount);
    }

    /**
     * AsyncTask calls both methods on the main thread, through onProgressUpdate and onPostExecute.
     */
    public static interface DoSSHCallback {

        public void onProgress(String message, int overallProgress);
        public void onDone(boolean result, Exception error);
    }
}
