/*
 * Test harness shared by the test classes: the lazy port starts the configuration service stub and
 * the app on first use, after seeding the data file the stub reads. token and serviceToken build
 * the credentials the app accepts, send issues one request and captures status and body, and await
 * repeats send until a check holds, for changes that arrive through the periodic refresh.
 */
import java.io.File
import java.net.{HttpURLConnection, ServerSocket, URL}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import play.api.inject.guice.GuiceApplicationBuilder
import play.api.test.TestServer
import ru.dordania.stubs.ConfigurationServiceStub

import scala.io.Source

/**
 * Starts, once for all tests, the configuration service stand-in on a temporary data folder and the
 * example app in a test server, and sends them real HTTP requests.
 */
object ExampleServer {

  // Lets HttpURLConnection send the Origin header.
  System.setProperty("sun.net.http.allowRestrictedHeaders", "true")

  case class Answer(status: Int, body: String, connection: HttpURLConnection) {
    def header(name: String): String = connection.getHeaderField(name)
  }

  /**
   * Layout is folder/example/dev.properties; the stub is given folder, the grandparent of this
   * file.
   */
  val dataFile: File = {
    val folder = Files.createTempDirectory("configuration").toFile
    new File(folder, "example").mkdir()
    new File(new File(folder, "example"), "dev.properties")
  }

  def writeData(text: String): Unit = Files.write(dataFile.toPath, text.getBytes(UTF_8))

  /**
   * Lazy, so the first send triggers startup and later accesses reuse the running servers.
   */
  lazy val port: Int = {
    // The escaped \\n puts a literal backslash-n in the file, a properties line continuation
    // inside the limits value.
    writeData("page.size=20\nlimits=retries=5\\nhosts=alpha, beta\n")
    val servicePort = freePort()
    ConfigurationServiceStub.main(Array(servicePort.toString, dataFile.getParentFile.getParent))
    val application = new GuiceApplicationBuilder().configure(
      "configuration.service.url" -> s"http://localhost:$servicePort/configuration",
      "configuration.exitOnFailure" -> false,
      "configuration.refresh.delayMs" -> 300,
      "configuration.refresh.intervalMs" -> 300).build()
    val server = TestServer(freePort(), application)
    server.start()
    server.port
  }

  /**
   * Port 0 makes the OS pick a free port, which is read and then released.
   */
  private def freePort(): Int = {
    val socket = new ServerSocket(0)
    try socket.getLocalPort finally socket.close()
  }

  private def encode(bytes: Array[Byte]): String = Base64.getUrlEncoder.encodeToString(bytes)

  /**
   * URL-safe Base64 of "subject:expiry"; the default expiry is one hour (3600000 ms) ahead.
   */
  def token(subject: String, expiry: Long = System.currentTimeMillis + 3600000): String =
    encode(s"$subject:$expiry".getBytes(UTF_8))

  /**
   * Appends "." and the URL-safe Base64 HMAC-SHA256 of the token, keyed with secret.
   */
  def serviceToken(service: String, secret: String = "example-service-secret"): String = {
    val payload = token(service)
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA256"))
    payload + "." + encode(mac.doFinal(payload.getBytes(UTF_8)))
  }

  def send(path: String, headers: Map[String, String] = Map(), form: String = null): Answer = {
    val connection = new URL(s"http://localhost:$port$path").openConnection.asInstanceOf[HttpURLConnection]
    headers.foreach { case (name, value) => connection.setRequestProperty(name, value) }
    // A non-null form turns the request into a POST with a url-encoded body.
    if (form != null) {
      connection.setDoOutput(true)
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
      connection.getOutputStream.write(form.getBytes(UTF_8))
    }
    val status = connection.getResponseCode
    // getInputStream throws for statuses of 400 and above, so error bodies come from the error
    // stream, which may be null.
    val stream = if (status < 400) connection.getInputStream else connection.getErrorStream
    Answer(status, if (stream == null) "" else Source.fromInputStream(stream, "UTF-8").mkString, connection)
  }

  /** Sends the request until check holds for its answer, for at most ten seconds. */
  def await(path: String)(check: Answer => Boolean): Answer = {
    // The check is tried after the first send, so a satisfied answer returns at once.
    val deadline = System.currentTimeMillis + 10000
    var answer = send(path)
    while (!check(answer) && System.currentTimeMillis < deadline) {
      Thread.sleep(100)
      answer = send(path)
    }
    answer
  }
}
