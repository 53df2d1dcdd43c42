package updates;

import com.garvalix.labs.androidquran.feature.audio.api.AudioFileUpdate;
import com.garvalix.labs.androidquran.feature.audio.api.AudioUpdates;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stand-in for the audio updates server, which can't be had here. It answers
 * GET /data/audio_updates.php?revision=N from a folder of audio files and its revisions.properties
 * (the revision that last changed each file): the files changed after N, each with the md5 of its
 * bytes, and the newest revision. Usage: AudioUpdatesServer <port> <folder>
 */
public final class AudioUpdatesServer {
  private AudioUpdatesServer() {
  }

  public static void main(String[] args) throws IOException {
    Path folder = Path.of(args[1]);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/data/audio_updates.php", exchange -> answer(exchange, folder));
    server.start();
    System.out.println("Audio updates on http://127.0.0.1:" + args[0] + "/data/audio_updates.php?revision=N");
  }

  private static void answer(HttpExchange exchange, Path folder) throws IOException {
    String query = exchange.getRequestURI().getQuery();
    int revision = query != null && query.startsWith("revision=") ? Integer.parseInt(query.substring(9)) : 0;
    Properties revisions = new Properties();
    try (InputStream in = Files.newInputStream(folder.resolve("revisions.properties"))) {
      revisions.load(in);
    }
    AudioUpdates updates = new AudioUpdates();
    updates.updates = new ArrayList<>();
    for (String file : new TreeSet<>(revisions.stringPropertyNames())) {
      int changed = Integer.parseInt(revisions.getProperty(file));
      updates.currentRevision = Math.max(updates.currentRevision, changed);
      if (changed > revision) {
        updates.updates.add(new AudioFileUpdate(file, md5(Files.readAllBytes(folder.resolve(file)))));
      }
    }
    byte[] body = new Moshi.Builder().build().adapter(AudioUpdates.class).toJson(updates).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String md5(byte[] bytes) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
