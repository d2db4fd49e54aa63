// Stand-in for the thermostat device's SSH and SFTP side that the setup wizard talks to
// (wizard/NSDAsyncTask logs in, wizard/InstallAytPerSSHTask runs commands and uploads files):
// a plain Apache MINA sshd server on a loopback address, port 22 as the app names it, user root
// with the device's default password "arduino". It records every command and answers it from
// the state it holds, running nothing on this machine; SFTP uploads land in a temporary folder
// standing for "/".
package com.ralvanix.rhc_free2.standin;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SshStandIn {

    private static final String PASSWORD = "arduino";
    private static final Pattern DIR_TEST = Pattern.compile("^(?:\\[|test) -d (\\S+)( \\])?(.*)$");

    private final String host;
    private final Path root;
    private final Set<String> dirs = new HashSet<>();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean sdCardPresent = true;
    private SshServer server;

    /** On port 22, as the app connects. */
    public SshStandIn(String host) throws IOException {
        this.host = host;
        root = Files.createTempDirectory("ssh-standin");
        // Folders the install task cd's into over SFTP.
        for (String dir : new String[]{"/tmp", "/etc/config", "/etc/logrotate.d", "/mnt/sda1",
                "/mnt/sd/arduino/www", "/mnt/sd/ayt"}) {
            Files.createDirectories(file(dir));
        }
        // What the device's shell sees before the install (/mnt/sd is linked by the task).
        Collections.addAll(dirs, "/", "/tmp", "/etc", "/etc/config", "/etc/init.d", "/mnt", "/mnt/sda1", "/root");
    }

    public synchronized SshStandIn start() throws IOException {
        server = SshServer.setUpDefaultServer();
        server.setHost(host);
        server.setPort(22);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        keys.setAlgorithm("EC");
        keys.setKeySize(256);
        server.setKeyPairProvider(keys);
        server.setUserAuthFactories(Collections.singletonList(UserAuthPasswordFactory.INSTANCE));
        server.setPasswordAuthenticator((user, pass, session) -> "root".equals(user) && pass.equals(PASSWORD));
        server.setCommandFactory((channel, command) -> new Answer(command));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        return this;
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.stop(true);
            server = null;
        }
    }

    public String host() {
        return host;
    }

    public void setSdCardPresent(boolean present) {
        sdCardPresent = present;
    }

    /** Every command received, in order. */
    public List<String> commands() {
        return commands;
    }

    /** Where an upload to devicePath (e.g. "/etc/config/system") landed. */
    public Path uploadedFile(String devicePath) {
        return file(devicePath);
    }

    private Path file(String devicePath) {
        return root.resolve(devicePath.replaceFirst("^/+", ""));
    }

    private synchronized boolean dirExists(String dir) {
        String d = dir.length() > 1 ? dir.replaceFirst("/+$", "") : dir;
        return dirs.contains(d) && (sdCardPresent || !d.startsWith("/mnt/sd"));
    }

    /** Output (stderr when failing) and exit status for a command, from the state held here. */
    private synchronized Object[] run(String command) throws IOException {
        String c = command.trim();
        String[] w = c.split("\\s+");
        Matcher m = DIR_TEST.matcher(c);
        if (m.matches()) {
            boolean found = dirExists(m.group(1));
            if (m.group(3).contains("echo")) {
                return new Object[]{found ? "Found\n" : "Not Found\n", 0};
            }
            return new Object[]{"", found ? 0 : 1};
        }
        // Lists only the last argument and ignores any options, always printing bare sorted names,
        // unlike ls.
        if (w[0].equals("ls") && w.length > 1) {
            String dir = w[w.length - 1];
            if (!dirExists(dir)) {
                return new Object[]{"ls: " + dir + ": No such file or directory\n", 1};
            }
            try (Stream<Path> list = Files.list(file(dir))) {
                return new Object[]{list.map(p -> p.getFileName() + "\n").sorted().collect(Collectors.joining()), 0};
            }
        }
        if (w[0].equals("ln") && w.length == 4 && w[1].equals("-s")) {
            // Records the link only when its target folder is known here, and always reports
            // success, whereas ln -s also links to missing targets.
            if (dirExists(w[2])) {
                dirs.add(w[3]);
            }
            return new Object[]{"", 0};
        }
        if (w[0].equals("mkdir")) {
            String dir = w[w.length - 1];
            if (dirExists(dir) && !c.contains(" -p")) {
                return new Object[]{"mkdir: can't create directory '" + dir + "': File exists\n", 1};
            }
            // Never requires the parent folder to exist, whereas mkdir without -p fails when it is
            // missing.
            dirs.add(dir);
            Files.createDirectories(file(dir));
            return new Object[]{"", 0};
        }
        if (w[0].equals("rmdir") && w.length == 2) {
            // Succeeds even for a missing or non-empty folder, unlike rmdir, which fails on both.
            dirs.remove(w[1]);
            return new Object[]{"", 0};
        }
        if (w[0].equals("curl") && c.endsWith("/ip")) {
            return new Object[]{"127.0.0.1\n", 0};
        }
        // Any other command succeeds with no output and changes nothing, where a real shell would
        // run it or report it unknown.
        return new Object[]{"", 0};
    }

    /** One exec request: records the command, writes its answer and exits. */
    private class Answer implements Command {
        private final String command;
        private OutputStream out;
        private OutputStream err;
        private ExitCallback exit;

        Answer(String command) {
            this.command = command;
        }

        @Override
        public void setInputStream(InputStream in) {
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
            this.err = err;
        }

        @Override
        public void setExitCallback(ExitCallback callback) {
            exit = callback;
        }

        @Override
        public void start(ChannelSession channel, Environment env) throws IOException {
            commands.add(command);
            Object[] answer = run(command);
            int status = (Integer) answer[1];
            // A failing command's message goes to stderr, as the shell's would.
            OutputStream stream = status == 0 ? out : err;
            stream.write(((String) answer[0]).getBytes(StandardCharsets.UTF_8));
            stream.flush();
            exit.onExit(status);
        }

        @Override
        public void destroy(ChannelSession channel) {
        }
    }
}
