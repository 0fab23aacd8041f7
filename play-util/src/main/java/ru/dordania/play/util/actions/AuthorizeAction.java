/*
 * Guards a controller call with a user access token. It takes the token from the X-Access-Token
 * header, or for GET requests from the access_token query parameter, and decodes it. A missing or
 * expired token is rejected; otherwise the decoded Token goes into ctx.args under "token" before
 * control passes to the wrapped action.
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
import ru.dordania.commons.identity.Token;
import ru.dordania.play.util.RequestHelper;

public class AuthorizeAction extends Action<Authorize> {
    private final static Logger logger = LoggerFactory.getLogger(AuthorizeAction.class);

    private static final String ACCESS_TOKEN_HEADER = "X-Access-Token";

    @Override
    public CompletionStage<Result> call(final Http.Context ctx) {
        String tokenString = parseTokenString(ctx.request());
        // Both rejection cases throw here, before delegate.call, so the wrapped action never runs
        // without a valid token.
        Token token = authorize(tokenString);
        ctx.args.put("token", token);
        return this.delegate.call(ctx);
    }

    private static String parseTokenString(Http.Request request) {
        String tokenString = RequestHelper.parseHeader(ACCESS_TOKEN_HEADER, request);
        // The header takes priority. The query parameter is read only when the header is absent
        // and the method is GET.
        if (tokenString == null && "GET".equalsIgnoreCase(request.method())) {
            String[] params = request.queryString().get("access_token");
            tokenString = (params != null && params.length > 0) ? params[0] : null;
        }
        return tokenString;
    }

    private static Token authorize(String accessToken) {
        if (accessToken == null) {
            throw new MissingParameterException("Missing access token", null);
        }

        Token token = Token.decode(accessToken);

        if (token.isExpired()) {
            throw new UnauthorizedException();
        } else {
            return token;
        }
    }
}
