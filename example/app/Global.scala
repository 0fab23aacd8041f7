/*
 * On application start, reads the configuration service address, application, environment,
 * exit-on-failure flag and refresh timings from the Play configuration. It loads the remote
 * configuration once through ConfigurationUtil, then schedules its periodic refresh on the app's
 * actor system, both with the injected WS client.
 */
import akka.actor.ActorSystem
import play.api.Application
import play.libs.ws.WSClient
import ru.dordania.play.util.configuration.ConfigurationUtil
import ru.dordania.play.util.settings.BaseGlobal

/**
 * Adds the library's CORS filter and error handling, and loads and refreshes the configuration
 * from the configuration service.
 */
object Global extends BaseGlobal {

  override def onStart(app: Application): Unit = {
    val config = app.configuration
    // Each .get throws if its key is absent, so startup fails on any missing setting.
    val url = config.getString("configuration.service.url").get
    val application = config.getString("configuration.application").get
    val environment = config.getString("configuration.environment").get
    val wsClient = app.injector.instanceOf[WSClient]
    val configurationUtil = new ConfigurationUtil
    configurationUtil.initConfiguration(url, application, environment, config.getBoolean("configuration.exitOnFailure").get, wsClient)
    configurationUtil.scheduleConfigRefreshThread(config.getLong("configuration.refresh.delayMs").get,
      config.getLong("configuration.refresh.intervalMs").get, url, application, environment, wsClient,
      app.injector.instanceOf[ActorSystem])
  }
}
