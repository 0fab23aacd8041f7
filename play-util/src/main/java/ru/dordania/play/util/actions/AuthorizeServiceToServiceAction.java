/*
 * Guards service-to-service calls. It reads the X-Service-Access-Token header and decodes it with
 * secrets chosen by the annotation's serviceName. A missing or expired token is rejected;
 * otherwise the decoded token is stored in ctx.args under "service_token" for the wrapped action.
 * Unlike AuthorizeAction, there is no query-string fallback.
 */
package ru.dordania.play.util.actions;

import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;

import ru.dordania.commons.exceptions.MissingParameterException;
import ru.dordania.commons.exceptions.UnauthorizedException;
import ru.dordania.commons.identity.ServiceToServiceToken;
import ru.dordania.commons.identity.service.to.service.ServicesSecrets;
import ru.dordania.play.util.RequestHelper;

public class AuthorizeServiceToServiceAction extends Action<AuthorizeServiceToService> {

    private final static Logger logger = LoggerFactory.getLogger(AuthorizeServiceToServiceAction.class);
    private static final String X_SERVICE_ACCESS_TOKEN = "X-Service-Access-Token";

    @Override
    public CompletionStage<Result> call(Http.Context ctx) {
        // configuration is the AuthorizeServiceToService annotation found on the controller class
        // or method.
        String serviceName = this.configuration.serviceName();

        String tokenString = parseTokenString(ctx.request());
        ServiceToServiceToken token = authorize(tokenString, serviceName);
        ctx.args.put("service_token", token);
        return this.delegate.call(ctx);
    }

    private static String parseTokenString(Http.Request request) {
        return RequestHelper.parseHeader(X_SERVICE_ACCESS_TOKEN, request);
    }

    private static ServiceToServiceToken authorize(String accessToken, String serviceName) {
        if (accessToken == null) {
            throw new MissingParameterException("Missing service access token", null);
        }

        // The serviceName string is resolved through ServicesSecrets.valueOf on every request, and
        // the result decides which secrets decode the token.
        ServicesSecrets servicesSecrets = ServicesSecrets.valueOf(serviceName);
        ServiceToServiceToken token = ServiceToServiceToken.decode(accessToken, servicesSecrets);

        if (token.isExpired()) {
            throw new UnauthorizedException();
        } else {
            return token;
        }
    }


}
