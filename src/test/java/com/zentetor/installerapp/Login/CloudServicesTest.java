/*
 * Calls the authService, accountService, deviceService and tokenStorage fields of a created
 * LoginActivity against the CloudServer from StandIns.startCloud. Each call's Observable goes
 * through await, which keeps the first answer or error and waits for it, so HTTP failures come
 * back as HttpException objects whose codes can be checked. signIn logs in and saves the tokens
 * that later calls send. The tests cover a refused login, refresh and logout, account-type and
 * device calls with the auth header, renewal of an expired access token, and a refused refresh
 * that ends in 401.
 */
package com.zentetor.installerapp.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.installerapp.StandIns;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import retrofit2.HttpException;
import stubs.cloud.CloudServer;

/**
 * The cloud services as LoginActivity gets them injected, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    /**
     * The account type created and then looked up in the account test.
     */
    private static final String TYPE = "thermalsecurity";

    /**
     * Kept so tests can expire tokens and read the registered serials directly.
     */
    private CloudServer cloud;
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        cloud = StandIns.startCloud();
        // Created only: its resume would start an account sync of its own.
        controller = Robolectric.buildActivity(LoginActivity.class).create();
        login = controller.get();
    }

    @After
    public void tearDown() {
        // Only create ran, so only destroy is needed.
        controller.destroy();
        StandIns.stop();
    }

    @Test
    public void signInRefreshAndLogout() {
        // One extra character makes the password wrong.
        Object refused = await(login.authService.login(request(StandIns.PASSWORD + "x")));
        assertEquals(401, ((HttpException) refused).code());
        assertFalse(login.tokenStorage.hasRefreshToken());

        RefreshTokenResponse tokens = signIn();
        // The stored access token carries the Bearer prefix, ready for the header.
        assertEquals("Bearer " + tokens.accessToken, login.tokenStorage.getAccessToken());
        assertEquals(tokens.refreshToken, login.tokenStorage.getRefreshToken());

        TokenResponse renewed = (TokenResponse) await(
                login.authService.refreshSession(new RefreshTokenRequest(tokens.refreshToken)));
        login.tokenStorage.saveAccessToken(renewed);
        assertEquals("Bearer " + renewed.accessToken, login.tokenStorage.getAccessToken());
        // The renewed token must differ from the first, so a refresh that returned the old one
        // fails here.
        assertNotEquals(tokens.accessToken, renewed.accessToken);

        login.logout();
        // Waits until logout has started another activity before checking the stored tokens.
        assertTrue(StandIns.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000));
        assertFalse(login.tokenStorage.hasRefreshToken());
        Object afterLogout = await(login.authService.refreshSession(new RefreshTokenRequest(tokens.refreshToken)));
        assertEquals(401, ((HttpException) afterLogout).code());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void accountAndDevicesSendTheHeaderAndRefreshAStaleToken() {
        signIn();
        String accessToken = login.tokenStorage.getAccessToken();

        assertTrue(((List<AccountTypeSummary>) await(login.accountService.listAccountTypes())).isEmpty());
        AccountTypeSummary created = (AccountTypeSummary) await(
                login.accountService.createAccount(new AccountInfoRequest(TYPE, new JsonObject())));
        assertEquals(TYPE, created.accountType);
        assertEquals(TYPE, ((List<AccountTypeSummary>) await(login.accountService.listAccountTypes())).get(0).accountType);
        AccountCredentials account = (AccountCredentials) await(login.accountService.getAccountCredentials(TYPE));
        login.tokenStorage.saveAccount(account.accountToken, account.accountId);

        // 2419200 seconds is 28 days: 28 * 86400.
        await(login.deviceService.registerDevice(new DeviceRecord("TC0000001", "Gate", new JsonObject(), "key", 2419200L)));
        assertEquals("TC0000001", cloud.getDeviceSerials().get(0));
        // Had any request gone out without the header, its 401 would have renewed the token.
        assertEquals(accessToken, login.tokenStorage.getAccessToken());

        // Every access token the cloud issued is now stale, so listDevices still returns the Gate
        // device only if the token was renewed, and the stored token changes.
        cloud.expireAccessTokens();
        List<DeviceSummary> devices = (List<DeviceSummary>) await(login.deviceService.listDevices());
        assertEquals("Gate", devices.get(0).name);
        assertNotEquals(accessToken, login.tokenStorage.getAccessToken());
    }

    @Test
    public void refusedRefreshEndsTheCallUnauthorized() {
        RefreshTokenResponse tokens = signIn();
        login.logout();
        assertTrue(StandIns.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000));
        // The phone still holds the tokens of a session the cloud has ended.
        login.tokenStorage.saveTokens(tokens);

        Object result = await(login.accountService.listAccountTypes());
        assertEquals(401, ((HttpException) result).code());
        assertEquals("Bearer " + tokens.accessToken, login.tokenStorage.getAccessToken());
    }

    private static LoginRequest request(String password) {
        LoginRequest request = new LoginRequest();
        request.setUsername(StandIns.USER);
        request.setPassword(password);
        // 90 days in seconds: 90 * 86400 = 7,776,000.
        request.setExpirationDuration(90 * 24 * 3600);
        return request;
    }

    /**
     * Logs in and stores the tokens, as LoginPresenter does with the login response.
     */
    private RefreshTokenResponse signIn() {
        RefreshTokenResponse tokens = (RefreshTokenResponse) await(login.authService.login(request(StandIns.PASSWORD)));
        login.tokenStorage.saveTokens(tokens);
        return tokens;
    }

    /**
     * The value or error of the call, delivered on the main looper as the screens get it.
     */
    private static Object await(Observable<?> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        // onNext and onError both store the result; onComplete stores "complete" only if nothing
        // has come, so a call without a value still ends the wait, while a later value overwrites
        // an earlier one.
        call.subscribe(result::set, result::set, () -> result.compareAndSet(null, "complete"));
        assertTrue("no answer from the cloud", StandIns.waitFor(() -> result.get() != null, 10000));
        return result.get();
    }
}
