package standins;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the network receipt printer (raw ESC/POS over TCP, utility/PrintService). It accepts
 * connections, reads each to EOF and keeps the bytes as one job, also written to jobDir as
 * job-N.bin, so a run can read the printed text.
 * Run: java -cp target/test-classes:target/classes standins.ReceiptPrinterStandIn PORT [JOB_DIR]
 */
public class ReceiptPrinterStandIn {

    private final ServerSocket server;
    private final File jobDir;
    private final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<>());

    private ReceiptPrinterStandIn(int port, File jobDir) throws IOException {
        this.server = new ServerSocket(port);
        this.jobDir = jobDir;
        jobDir.mkdirs();
        Thread thread = new Thread(this::serve, "receipt-printer");
        thread.start();
    }

    public static ReceiptPrinterStandIn start(int port, File jobDir) {
        try {
            return new ReceiptPrinterStandIn(port, jobDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> receive(socket), "receipt-job").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void receive(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads until the client closes and never writes back, so unlike an ESC/POS printer it
            // answers no real-time status request such as DLE EOT; a client that waits for that
            // reply before closing would block.
            in.transferTo(out);
            byte[] job = out.toByteArray();
            synchronized (jobs) {
                jobs.add(job);
                Files.write(new File(jobDir, "job-" + jobs.size() + ".bin").toPath(), job);
            }
            System.out.println("ReceiptPrinterStandIn: job of " + job.length + " bytes");
        } catch (IOException e) {
            System.out.println("ReceiptPrinterStandIn: " + e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public List<byte[]> jobs() {
        synchronized (jobs) {
            return new ArrayList<>(jobs);
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) {
        ReceiptPrinterStandIn printer = start(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "printer-jobs"));
        System.out.println("ReceiptPrinterStandIn on port " + printer.port());
    }
}
