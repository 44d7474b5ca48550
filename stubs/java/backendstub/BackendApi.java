/*
 * Stand-in for the app's company backend: the api/ calls of TravelRestClient, answered from the
 * state BackendStub keeps (seeded from stubs/backend/data.json). Field names are those the app's
 * response classes read with Gson. A call without a valid session token gets 401 (app data: 200 with
 * the "Authorization has been denied" message, which the app reads as "log in again").
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backendstub.BackendStub.Answer;
import backendstub.BackendStub.Part;
import backendstub.BackendStub.Req;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

class BackendApi {

    private static final String INVALID_LOGIN = "You have entered an invalid username or password";
    private static final String INACTIVE = "Your account is not active. Please contact your company's travel administrator.";
    private static final SecureRandom RANDOM = new SecureRandom();

    static Answer handle(Req req, JsonObject s) {
        String path = req.path.substring(4);
        boolean post = req.method.equals("POST");
        switch (path) {
            case "account/login": return post ? login(req, s) : notFound();
            case "account/signup": return post ? signup(req, s) : notFound();
            case "account/ishilti": return isCompanyAccount(req, s);
            case "account/forgot": return post ? forgotPass(req, s) : notFound();
            case "account/reset": return post ? resetPass(req, s) : notFound();
            case "translation/model": return localeModel(req, s);
            case "device/token": return post ? updateToken(req, s) : notFound();
            case "device/watched": return post ? syncWatched(req, s) : notFound();
            case "tt/settings": return post ? setTTSettings(req, s) : getTTSettings(req, s);
            case "logs/status": return logsStatus(req, s);
            case "logs": return post ? sendLogs(req, s) : notFound();
            default:
                break;
        }

        JsonObject user = sessionUser(req, s);
        if (path.equals("appdata")) {
            return appData(req, s, user);
        }
        if (user == null) {
            return Answer.json(401, result(false, BackendStub.DENIED));
        }
        switch (path) {
            case "account/details": return post ? updateDetails(req, s, user) : notFound();
            case "account/email": return post ? changeEmail(req, s, user) : notFound();
            case "account/delete": return post ? deleteAccount(req, s, user) : notFound();
            case "account/crossauth": return crossAuthKey(s, user);
            case "company/settings": return companySettings(req, s, user);
            case "country": return country(req, s, user);
            case "countries/watch": return post ? watch(req, s, user) : notFound();
            case "alerts/tag": return post ? tagAlert(req, s, user) : notFound();
            case "alerts/read": return post ? readAlert(req, s, user) : notFound();
            case "messages": return messageFeed(req, s, user);
            case "messages/read": return post ? readMessage(req, s, user) : notFound();
            case "messages/send": return post ? sendMessage(req, s, user) : notFound();
            case "messages/attachment": return post ? attachment(req, s, user) : notFound();
            case "sos/start": return post ? startSos(req, s, user) : notFound();
            case "sos/location": return post ? sosLocation(req, s, user) : notFound();
            case "sos/audio": return post ? sosAudio(req, s, user) : notFound();
            case "eventhub/token": return eventHubToken(s, user);
            case "courses": return courses(req, s, user);
            case "courses/progress": return post ? courseProgress(req, s, user) : notFound();
            case "courses/certificate": return post ? certificate(req, s, user) : notFound();
            default: return notFound();
        }
    }

    // Account

    private static Answer login(Req req, JsonObject s) {
        JsonObject body = req.json();
        String email = str(body, "Email");
        String password = str(body, "Password");
        String msalToken = str(body, "MsalToken");
        JsonObject user;
        String token;
        if (msalToken != null) {
            // Company accounts sign in with the company's identity provider; its token names the user.
            user = msalToken.startsWith("msal:") ? findUser(s, msalToken.substring(5)) : null;
            if (user == null) {
                return Answer.json(loginFailure("User not found"));
            }
            if (!company(s, user).get("SingleSignOn").getAsBoolean()) {
                return Answer.json(loginFailure("This account does not use company sign-in"));
            }
            token = null;
        } else if (email != null || password != null) {
            user = email == null ? null : findUser(s, email);
            if (user == null || user.get("Password").isJsonNull() || password == null
                    || !password.equals(user.get("Password").getAsString())) {
                return Answer.json(loginFailure(INVALID_LOGIN));
            }
            token = null;
        } else {
            // Silent re-login with the session token.
            user = sessionUser(req, s);
            if (user == null) {
                return Answer.json(loginFailure(INVALID_LOGIN));
            }
            token = bearer(req);
        }
        return Answer.json(loginAnswer(s, user, body, token));
    }

    /** The login answer for the user; a new session token unless one is given. */
    private static JsonObject loginAnswer(JsonObject s, JsonObject user, JsonObject request, String token) {
        JsonObject company = company(s, user);
        boolean active = user.get("Active").getAsBoolean() && company.get("Active").getAsBoolean();
        JsonObject answer = new JsonObject();
        answer.addProperty("IsSuccess", true);
        answer.addProperty("IsActive", active);
        if (!active) {
            answer.addProperty("Message", INACTIVE);
            answer.addProperty("IsTokenValid", true);
            return answer;
        }
        if (token == null) {
            token = newToken();
            s.getAsJsonObject("tokens").addProperty(token, user.get("Id").getAsInt());
        }
        String pushToken = str(request, "PushToken");
        String deviceId = str(request, "DeviceId");
        if (pushToken != null) {
            user.addProperty("PushToken", pushToken);
            JsonObject device = device(s, pushToken);
            device.addProperty("UserId", user.get("Id").getAsInt());
            if (deviceId != null) device.addProperty("DeviceId", deviceId);
            if (str(request, "AppVersion") != null) device.addProperty("AppVersion", str(request, "AppVersion"));
        }
        if (str(request, "CultureName") != null) {
            user.addProperty("CultureName", str(request, "CultureName"));
        }
        answer.addProperty("AuthToken", token);
        answer.addProperty("MinVersion", company.get("MinVersion").getAsString());
        for (String key : new String[]{"Email", "FirstName", "LastName", "PolicyNumber", "PhoneNumber",
                "CountryPhoneNumber", "WorkLocationId", "MaydayContactName", "MaydayContactEmailAddress",
                "HomeCountryISO", "CountryWatchList"}) {
            answer.add(key, user.get(key));
        }
        answer.add("Id", user.get("Id"));
        for (String key : new String[]{"ClientId", "ClientName", "TenantName", "IsTravelTracking",
                "IsPromptMobileNumber", "ShowAlertsTile", "ShowCountryProfileTile", "ShowTravellerAdviceTile",
                "ShowProfileAndDocumentsTile", "IsWorkLocation", "ElearningUrl", "IsElearning", "IsContactHealix",
                "ContactPhone", "ContactEmailAddress", "IsMaydayEmergencyContact", "MaydayEmergencyPhone",
                "IsCustomTermsOfUse", "CustomTermsOfUseURL", "IsCustomPrivacyPolicy", "CustomPrivacyPolicyURL"}) {
            answer.add(key, company.get(key));
        }
        // A company without its own terms or privacy page sends no URL for it.
        if (!company.get("IsCustomTermsOfUse").getAsBoolean()) answer.remove("CustomTermsOfUseURL");
        if (!company.get("IsCustomPrivacyPolicy").getAsBoolean()) answer.remove("CustomPrivacyPolicyURL");
        JsonArray workLocations = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("WorkLocations")) {
            JsonObject location = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("Id", location.get("Id"));
            item.add("Name", location.get("Name"));
            item.add("id", location.get("Id"));
            item.add("name", location.get("Name"));
            workLocations.add(item);
        }
        answer.add("WorkLocations", workLocations);
        // A push token the backend has replaced (updateToken) is no longer valid.
        answer.addProperty("IsTokenValid", pushToken == null || pushToken.isEmpty()
                || !s.getAsJsonArray("revokedPushTokens").contains(new JsonPrimitive(pushToken)));
        return answer;
    }

    private static JsonObject loginFailure(String message) {
        JsonObject answer = result(false, message);
        answer.addProperty("IsActive", true);
        answer.addProperty("IsTokenValid", true);
        return answer;
    }

    private static Answer signup(Req req, JsonObject s) {
        JsonObject body = req.json();
        String email = str(body, "Email");
        String password = str(body, "Password");
        String policy = str(body, "PolicyNumber");
        if (email == null || !isEmail(email)) {
            return Answer.json(loginFailure("Please enter a valid email address"));
        }
        if (findUser(s, email) != null) {
            return Answer.json(loginFailure("An account with this email already exists"));
        }
        if (!isStrong(password)) {
            return Answer.json(loginFailure("The password is too weak: use at least 8 characters with letters and digits"));
        }
        JsonObject company = null;
        for (JsonElement e : s.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("SignupOpen").getAsBoolean() && (policy == null || policy.equalsIgnoreCase(c.get("PolicyNumber").getAsString()))) {
                company = c;
                break;
            }
        }
        if (company == null) {
            return Answer.json(loginFailure("Sign-up is not open for this company code"));
        }
        int id = 0;
        for (JsonElement e : s.getAsJsonArray("users")) {
            id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("Id", id + 1);
        user.addProperty("Email", email.trim());
        user.addProperty("Password", password);
        user.addProperty("Active", true);
        user.add("PolicyNumber", company.get("PolicyNumber"));
        user.addProperty("FirstName", str(body, "FirstName") == null ? "" : str(body, "FirstName"));
        user.addProperty("LastName", str(body, "LastName") == null ? "" : str(body, "LastName"));
        user.addProperty("PhoneNumber", "");
        user.addProperty("CountryPhoneNumber", "");
        user.addProperty("HomeCountryISO", "");
        user.addProperty("WorkLocationId", 0);
        user.addProperty("MaydayContactName", "");
        user.addProperty("MaydayContactEmailAddress", "");
        user.add("CountryWatchList", new JsonArray());
        user.add("ReadAlerts", new JsonArray());
        user.add("TaggedAlerts", new JsonArray());
        user.add("ReadMessages", new JsonArray());
        user.add("CourseAnswers", new JsonObject());
        s.getAsJsonArray("users").add(user);
        return Answer.json(loginAnswer(s, user, body, null));
    }

    /** IsHilty: whether the account signs in with its company's identity provider. */
    private static Answer isCompanyAccount(Req req, JsonObject s) {
        String email = req.query.get("email");
        JsonObject user = email == null ? null : findUser(s, email);
        if (user == null) {
            JsonObject answer = result(false, "User not found");
            answer.addProperty("IsHilty", false);
            return Answer.json(answer);
        }
        JsonObject answer = result(true, null);
        answer.addProperty("IsHilty", company(s, user).get("SingleSignOn").getAsBoolean());
        return Answer.json(answer);
    }

    private static Answer forgotPass(Req req, JsonObject s) {
        String email = str(req.json(), "Email");
        JsonObject user = email == null ? null : findUser(s, email);
        if (user == null) {
            return Answer.json(404, result(false, "No account uses this email"));
        }
        if (company(s, user).get("SingleSignOn").getAsBoolean()) {
            return Answer.json(400, result(false, "This account signs in with the company account"));
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        String key = user.get("Email").getAsString().toLowerCase(Locale.ENGLISH);
        s.getAsJsonObject("resetCodes").addProperty(key, code);
        mail(s, user.get("Email").getAsString(), "Your password reset code", "Your code is " + code);
        return Answer.json(result(true, "A code was sent to " + user.get("Email").getAsString()));
    }

    private static Answer resetPass(Req req, JsonObject s) {
        JsonObject body = req.json();
        String email = str(body, "Email");
        JsonObject user = email == null ? null : findUser(s, email);
        if (user == null) {
            return Answer.json(404, result(false, "No account uses this email"));
        }
        String key = user.get("Email").getAsString().toLowerCase(Locale.ENGLISH);
        JsonElement issued = s.getAsJsonObject("resetCodes").get(key);
        String code = str(body, "Code");
        if (issued == null || code == null || !issued.getAsString().equals(code.trim())) {
            return Answer.json(result(false, "The code is not valid"));
        }
        String password = str(body, "NewPassword");
        if (!isStrong(password)) {
            return Answer.json(result(false, "The password is too weak: use at least 8 characters with letters and digits"));
        }
        user.addProperty("Password", password);
        s.getAsJsonObject("resetCodes").remove(key);
        revokeSessions(s, user);
        return Answer.json(result(true, "The password was changed"));
    }

    private static Answer updateDetails(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        if (!String.valueOf(user.get("Id").getAsInt()).equals(str(body, "userid"))) {
            return Answer.json(403, result(false, "You can only change your own details"));
        }
        if (body.has("workLocationId")) {
            int workLocation = body.get("workLocationId").getAsInt();
            boolean known = workLocation == 0;
            for (JsonElement e : company(s, user).getAsJsonArray("WorkLocations")) {
                known |= e.getAsJsonObject().get("Id").getAsInt() == workLocation;
            }
            if (!known) {
                return Answer.json(400, result(false, "Unknown work location"));
            }
            user.addProperty("WorkLocationId", workLocation);
        }
        copy(body, "firstname", user, "FirstName");
        copy(body, "lastname", user, "LastName");
        copy(body, "detailMobile", user, "PhoneNumber");
        copy(body, "countryPhoneNumber", user, "CountryPhoneNumber");
        copy(body, "homeCountryISO", user, "HomeCountryISO");
        return Answer.json(result(true, "Details saved"));
    }

    private static Answer changeEmail(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        String oldEmail = str(body, "OldEmail");
        String newEmail = str(body, "NewEmail");
        if (oldEmail == null || !oldEmail.equalsIgnoreCase(user.get("Email").getAsString())) {
            return Answer.json(loginFailure("The current email does not match your account"));
        }
        if (newEmail == null || !isEmail(newEmail)) {
            return Answer.json(loginFailure("Please enter a valid email address"));
        }
        JsonObject other = findUser(s, newEmail);
        if (other != null && other != user) {
            return Answer.json(loginFailure("An account with this email already exists"));
        }
        user.addProperty("Email", newEmail.trim());
        return Answer.json(loginAnswer(s, user, body, bearer(req)));
    }

    private static Answer deleteAccount(Req req, JsonObject s, JsonObject user) {
        if (!String.valueOf(user.get("Id").getAsInt()).equals(str(req.json(), "UserId"))) {
            return Answer.json(403, result(false, "You can only delete your own account"));
        }
        revokeSessions(s, user);
        s.getAsJsonArray("users").remove(user);
        return Answer.json(result(true, "The account was deleted"));
    }

    private static Answer crossAuthKey(JsonObject s, JsonObject user) {
        String key = newToken();
        s.getAsJsonObject("crossAuthKeys").addProperty(key, user.get("Id").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("authKey", key);
        return Answer.json(answer);
    }

    private static Answer companySettings(Req req, JsonObject s, JsonObject user) {
        String policy = req.query.get("policyNumber");
        JsonObject company = company(s, user);
        if (policy == null || !policy.equalsIgnoreCase(company.get("PolicyNumber").getAsString())) {
            return Answer.json(404, result(false, "No settings for this company"));
        }
        JsonObject settings = new JsonObject();
        for (Entry<String, JsonElement> entry : company.getAsJsonObject("Settings").entrySet()) {
            JsonElement value = entry.getValue();
            // The menu entries travel as JSON text inside the settings.
            settings.add(entry.getKey(), value.isJsonObject() ? new JsonPrimitive(value.toString()) : value);
        }
        return Answer.json(settings);
    }

    // Content

    private static Answer appData(Req req, JsonObject s, JsonObject user) {
        if (user == null || !String.valueOf(user.get("Id").getAsInt()).equals(req.query.get("userId"))) {
            JsonObject denied = new JsonObject();
            denied.addProperty("Message", BackendStub.DENIED);
            return Answer.json(denied);
        }
        JsonObject company = company(s, user);
        String policy = req.query.get("policyNumber");
        if (policy == null || !policy.equalsIgnoreCase(company.get("PolicyNumber").getAsString())) {
            return Answer.json(403, result(false, "The policy number does not match your account"));
        }
        String lastDate = req.query.get("lastDate");
        long since = lastDate == null || lastDate.isEmpty() ? -1 : BackendStub.parseDate(lastDate);
        String alertId = req.query.get("alertId");

        JsonObject answer = new JsonObject();
        JsonArray countries = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("countries")) {
            JsonObject country = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"CountryName", "IsoCode", "RiskRating", "Latitude", "Longitude"}) {
                item.add(key, country.get(key));
            }
            item.addProperty("Watched", String.valueOf(isWatched(user, country.get("IsoCode").getAsString())));
            item.addProperty("IsLoaded", false);
            item.addProperty("Hash", "");
            countries.add(item);
        }
        answer.add("Countries", countries);

        // The country list the download screen merges: names, risk colour and version history.
        String[] colors = {"", "green", "yellow", "orange", "red"};
        JsonArray backendCountries = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("countries")) {
            JsonObject country = e.getAsJsonObject();
            int risk = Integer.parseInt(country.get("RiskRating").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("Id", "C-" + country.get("IsoCode").getAsString());
            item.addProperty("Deleted", country.has("Deleted") && country.get("Deleted").getAsBoolean());
            item.addProperty("Outdated", country.has("Outdated") && country.get("Outdated").getAsBoolean());
            item.addProperty("AlertColor", colors[Math.max(0, Math.min(4, risk))]);
            item.addProperty("Terrorism", risk >= 3);
            item.addProperty("TimeSensible", risk >= 4);
            item.addProperty("Iso2Code", country.get("IsoCode").getAsString());
            item.addProperty("NameEnglish", country.get("CountryName").getAsString());
            JsonArray adviceText = new JsonArray();
            JsonObject line = new JsonObject();
            line.addProperty("val", "Risk level " + risk + " of 4 in " + country.get("CountryName").getAsString() + ".");
            adviceText.add(line);
            item.addProperty("AdviceTitleEnglish", "Travel advice for " + country.get("CountryName").getAsString());
            item.addProperty("AdviceTextEnglish", adviceText.toString());
            JsonObject history = new JsonObject();
            history.addProperty("StateSeverity", risk);
            history.addProperty("CreationDate", BackendStub.formatDate(s.get("seededAt").getAsLong()));
            item.add("VersionHistory", history);
            backendCountries.add(item);
        }
        answer.add("BackendCountries", backendCountries);

        // New alerts since lastDate (all of them without one), and the asked-for alert.
        JsonArray alerts = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("alerts")) {
            JsonObject alert = e.getAsJsonObject();
            boolean asked = alertId != null && alertId.equals(alert.get("ID").getAsString());
            if (asked || alert.get("Published").getAsLong() > since) {
                JsonObject item = alert.deepCopy();
                item.remove("Published");
                alerts.add(item);
            }
        }
        answer.add("Alerts", alerts);
        answer.add("Advices", s.get("advices").deepCopy());
        answer.add("Diseases", s.get("diseases").deepCopy());
        answer.add("Permissions", company.get("Permissions"));
        answer.add("IsTravelTrackerApp", company.get("IsTravelTracking"));
        answer.add("CompanyEmergencyContactEmail", company.get("CompanyEmergencyContactEmail"));
        answer.add("CompanyEmergencyContactName", company.get("CompanyEmergencyContactName"));
        answer.add("CompanySOSNumber", company.get("CompanySOSNumber"));
        return Answer.json(answer);
    }

    /** A country's full profile; Hash is a digest of its content. */
    private static Answer country(Req req, JsonObject s, JsonObject user) {
        String iso = req.query.get("isoCode");
        JsonObject country = iso == null ? null : findCountry(s, iso);
        if (country == null) {
            return Answer.json(404, result(false, "Unknown country"));
        }
        JsonObject answer = country.deepCopy();
        JsonArray categories = answer.getAsJsonArray("Categories");
        // Disease ids travel as RealmString objects.
        for (JsonElement e : answer.getAsJsonArray("DiseaseCategories")) {
            JsonArray ids = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("DiseaseIds")) {
                JsonObject value = new JsonObject();
                value.add("val", id);
                ids.add(value);
            }
            e.getAsJsonObject().add("DiseaseIds", ids);
        }
        // The medical section: subcategories under the names the app routes by (diseases, briefs, reports).
        JsonObject medical = new JsonObject();
        medical.addProperty("Name", "Medical");
        medical.addProperty("Type", 1);
        JsonArray sections = new JsonArray();
        sections.add(section("Diseases", answer.getAsJsonArray("DiseaseCategories"), "Description"));
        sections.add(section("Medical Briefs", answer.getAsJsonArray("MedicalBriefs"), "Text"));
        sections.add(section("World Reports", answer.getAsJsonArray("WorldReports"), "Text"));
        medical.add("SubCategories", sections);
        categories.add(medical);
        for (int i = 0; i < categories.size(); i++) {
            JsonObject category = categories.get(i).getAsJsonObject();
            category.addProperty("Id", country.get("IsoCode").getAsString() + "-" + (i + 1));
            JsonArray subCategories = category.getAsJsonArray("SubCategories");
            for (int j = 0; subCategories != null && j < subCategories.size(); j++) {
                subCategories.get(j).getAsJsonObject().addProperty("Id",
                        country.get("IsoCode").getAsString() + "-" + (i + 1) + "-" + (j + 1));
                // Every level carries its list of subcategories, empty when it has none.
                if (!subCategories.get(j).getAsJsonObject().has("SubCategories")) {
                    subCategories.get(j).getAsJsonObject().add("SubCategories", new JsonArray());
                }
                JsonArray items = subCategories.get(j).getAsJsonObject().getAsJsonArray("SubCategories");
                for (int k = 0; items != null && k < items.size(); k++) {
                    items.get(k).getAsJsonObject().addProperty("Id",
                            country.get("IsoCode").getAsString() + "-" + (i + 1) + "-" + (j + 1) + "-" + (k + 1));
                }
            }
        }
        answer.addProperty("Hash", sha1(country.toString()));
        answer.addProperty("IsLoaded", true);
        answer.addProperty("Watched", String.valueOf(isWatched(user, country.get("IsoCode").getAsString())));
        return Answer.json(answer);
    }

    /** A subcategory listing the items by name, without text of its own. */
    private static JsonObject section(String name, JsonArray items, String textKey) {
        JsonObject section = new JsonObject();
        section.addProperty("Name", name);
        section.addProperty("Type", 2);
        JsonArray subCategories = new JsonArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            JsonObject item = new JsonObject();
            item.add("Name", items.get(i).getAsJsonObject().get("Name"));
            item.addProperty("Type", 3);
            item.add("Text", items.get(i).getAsJsonObject().get(textKey));
            item.add("SubCategories", new JsonArray());
            subCategories.add(item);
        }
        section.add("SubCategories", subCategories);
        return section;
    }

    private static Answer watch(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        if (!body.has("Countries") || !body.get("Countries").isJsonArray() || !body.has("Watch")) {
            return Answer.json(400, result(false, "Countries and Watch are needed"));
        }
        boolean watch = body.get("Watch").getAsBoolean();
        int changed = 0;
        for (JsonElement e : body.getAsJsonArray("Countries")) {
            JsonObject country = findCountry(s, e.getAsString());
            if (country != null) {
                setWatched(user, country.get("IsoCode").getAsString(), watch);
                changed++;
            }
        }
        if (changed == 0) {
            return Answer.json(400, result(false, "Unknown countries"));
        }
        return Answer.json(result(true, changed + (watch ? " watched" : " unwatched")));
    }

    private static Answer tagAlert(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        String alertId = str(body, "AlertId");
        if (alertId == null || findAlert(s, alertId) == null || !body.has("Tagged")) {
            return Answer.json(404, result(false, "Unknown alert"));
        }
        setMember(user.getAsJsonArray("TaggedAlerts"), alertId, body.get("Tagged").getAsBoolean());
        return Answer.json(result(true, null));
    }

    private static Answer readAlert(Req req, JsonObject s, JsonObject user) {
        String alertId = str(req.json(), "AlertId");
        if (alertId == null || findAlert(s, alertId) == null) {
            return Answer.json(404, result(false, "Unknown alert"));
        }
        setMember(user.getAsJsonArray("ReadAlerts"), alertId, true);
        return Answer.json(result(true, null));
    }

    private static Answer localeModel(Req req, JsonObject s) {
        String locale = req.query.get("locale");
        JsonObject answer = new JsonObject();
        if (locale != null && s.getAsJsonArray("localeModels").contains(new JsonPrimitive(locale))
                && new File(BackendStub.dataDir(), "models/" + locale).isDirectory()) {
            answer.addProperty("Url", BackendStub.baseUrl() + "models/" + locale + ".zip");
        } else {
            answer.addProperty("Message", "No translation model for " + locale);
        }
        return Answer.json(answer);
    }

    // Messages

    private static Answer messageFeed(Req req, JsonObject s, JsonObject user) {
        if (!String.valueOf(user.get("Id").getAsInt()).equals(req.query.get("userId"))) {
            return Answer.json(403, result(false, "You can only read your own messages"));
        }
        JsonObject company = company(s, user);
        JsonArray notifications = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (!message.get("PolicyNumber").getAsString().equals(company.get("PolicyNumber").getAsString())) {
                continue;
            }
            String id = message.get("id").getAsString();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "timestamp", "from", "title", "body", "is_status_request", "type"}) {
                item.add(key, message.get(key));
            }
            item.addProperty("is_read", user.getAsJsonArray("ReadMessages").contains(new JsonPrimitive(id)));
            item.addProperty("ok_action", BackendStub.baseUrl() + "actions/" + id + "/ok");
            item.addProperty("assist_action", BackendStub.baseUrl() + "actions/" + id + "/assist");
            item.addProperty("acknowledged_action", BackendStub.baseUrl() + "actions/" + id + "/acknowledged");
            notifications.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("notifications", notifications);
        answer.add("gsocNumber", company.get("GsocNumber"));
        return Answer.json(answer);
    }

    private static Answer readMessage(Req req, JsonObject s, JsonObject user) {
        String id = str(req.json(), "Id");
        JsonObject message = id == null ? null : findMessage(s, id);
        if (message == null || !message.get("PolicyNumber").getAsString().equals(user.get("PolicyNumber").getAsString())) {
            return Answer.json(404, new JsonPrimitive("false"));
        }
        setMember(user.getAsJsonArray("ReadMessages"), id, true);
        return Answer.json(new JsonPrimitive("true"));
    }

    private static Answer sendMessage(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        String text = str(body, "message");
        if (text == null || text.trim().isEmpty()) {
            return Answer.json(400, result(false, "The message is empty"));
        }
        if (!String.valueOf(user.get("Id").getAsInt()).equals(str(body, "userId"))) {
            return Answer.json(403, result(false, "The message is not from your account"));
        }
        if (body.has("attachments") && body.get("attachments").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("attachments")) {
                JsonObject attachment = e.getAsJsonObject();
                String file = str(attachment, "file");
                if (!"location".equals(str(attachment, "type"))) {
                    JsonElement upload = file == null ? null : s.getAsJsonObject("uploads").get(file);
                    if (upload == null || upload.getAsJsonObject().get("UserId").getAsInt() != user.get("Id").getAsInt()) {
                        return Answer.json(400, result(false, "Unknown attachment " + file));
                    }
                }
            }
        }
        body.addProperty("ReceivedAt", System.currentTimeMillis());
        s.getAsJsonArray("sentMessages").add(body);
        return Answer.json(result(true, "The message was sent"));
    }

    private static Answer attachment(Req req, JsonObject s, JsonObject user) {
        Map<String, Part> parts = req.multipart();
        Part userId = parts.get("userId");
        Part file = parts.get("file");
        if (file == null || file.bytes.length == 0) {
            return Answer.json(400, result(false, "No file"));
        }
        if (userId == null || !userId.text().trim().equals(String.valueOf(user.get("Id").getAsInt()))) {
            return Answer.json(403, result(false, "The file is not from your account"));
        }
        String original = file.filename == null ? "file" : file.filename;
        String name = user.get("Id").getAsInt() + "-" + next(s) + "-" + original.replaceAll("[^A-Za-z0-9._%-]", "_");
        JsonObject upload = new JsonObject();
        upload.addProperty("UserId", user.get("Id").getAsInt());
        upload.addProperty("OriginalName", original);
        upload.addProperty("Size", file.bytes.length);
        upload.addProperty("Sha1", sha1(file.bytes));
        s.getAsJsonObject("uploads").add(name, upload);
        JsonObject answer = new JsonObject();
        answer.addProperty("fileName", name);
        answer.addProperty("FileName", name);
        return Answer.json(answer);
    }

    // SOS

    private static Answer startSos(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        String contactEmail = str(body, "ContactEmail");
        if (contactEmail == null || !isEmail(contactEmail) || str(body, "DeviceId") == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("IsSuccess", false);
            return Answer.json(400, answer);
        }
        String sosId = "SOS-" + next(s);
        JsonObject alert = body.deepCopy();
        alert.addProperty("sosid", sosId);
        alert.addProperty("UserId", user.get("Id").getAsInt());
        alert.addProperty("StartedAt", System.currentTimeMillis());
        s.getAsJsonArray("sosAlerts").add(alert);
        mail(s, contactEmail, "Emergency alert from " + user.get("FirstName").getAsString() + " "
                + user.get("LastName").getAsString(), "An emergency alert was started (" + sosId + ").");
        JsonObject answer = new JsonObject();
        answer.addProperty("IsSuccess", true);
        answer.addProperty("sosid", sosId);
        return Answer.json(answer);
    }

    /** The user's own SOS alert of that id, or null. */
    private static JsonObject sosAlert(JsonObject s, JsonObject user, String sosId) {
        for (JsonElement e : s.getAsJsonArray("sosAlerts")) {
            JsonObject alert = e.getAsJsonObject();
            if (alert.get("sosid").getAsString().equals(sosId) && alert.get("UserId").getAsInt() == user.get("Id").getAsInt())
                return alert;
        }
        return null;
    }

    private static Answer sosLocation(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        JsonObject alert = sosAlert(s, user, str(body, "SosId"));
        if (alert == null || !body.has("Latitude") || !body.has("Longitude")) {
            return Answer.json(404, result(false, "No such SOS"));
        }
        if (!alert.has("Locations")) alert.add("Locations", new JsonArray());
        JsonObject location = new JsonObject();
        location.add("Latitude", body.get("Latitude"));
        location.add("Longitude", body.get("Longitude"));
        alert.getAsJsonArray("Locations").add(location);
        return Answer.json(result(true, "Location received"));
    }

    private static Answer sosAudio(Req req, JsonObject s, JsonObject user) {
        Map<String, Part> parts = req.multipart();
        Part file = parts.get("file");
        JsonObject alert = parts.get("sosId") == null ? null : sosAlert(s, user, parts.get("sosId").text().trim());
        if (alert == null || file == null || file.bytes.length == 0) {
            return Answer.json(404, result(false, "No such SOS or no file"));
        }
        if (!alert.has("AudioFiles")) alert.add("AudioFiles", new JsonArray());
        alert.getAsJsonArray("AudioFiles").add(file.filename);
        return Answer.json(result(true, "Audio received"));
    }

    // Device, push token, travel tracking, logs

    private static Answer updateToken(Req req, JsonObject s) {
        JsonObject body = req.json();
        String oldToken = str(body, "OldToken");
        String newToken = str(body, "NewToken");
        JsonObject devices = s.getAsJsonObject("devices");
        if (oldToken == null || newToken == null || !devices.has(oldToken)) {
            return Answer.json(404, new JsonPrimitive("false"));
        }
        devices.add(newToken, devices.remove(oldToken));
        s.getAsJsonArray("revokedPushTokens").add(oldToken);
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (oldToken.equals(str(user, "PushToken"))) {
                user.addProperty("PushToken", newToken);
            }
        }
        return Answer.json(new JsonPrimitive("true"));
    }

    /** The push-token device's watched countries, sent as a comma list. */
    private static Answer syncWatched(Req req, JsonObject s) {
        JsonObject body = req.json();
        String pushToken = str(body, "PushToken");
        JsonElement device = pushToken == null ? null : s.getAsJsonObject("devices").get(pushToken);
        JsonObject user = device == null || !device.getAsJsonObject().has("UserId") ? null
                : findUserById(s, device.getAsJsonObject().get("UserId").getAsInt());
        if (user == null && pushToken != null && sessionUser(req, s) != null) {
            // A new token sent by a signed-in app becomes that user's device.
            user = sessionUser(req, s);
            device(s, pushToken).addProperty("UserId", user.get("Id").getAsInt());
        }
        if (user == null) {
            return Answer.json(404, result(false, "Unknown device"));
        }
        JsonArray watched = new JsonArray();
        String list = str(body, "Countries");
        for (String code : (list == null ? "" : list.replace("\"", "")).split(",")) {
            JsonObject country = code.trim().isEmpty() ? null : findCountry(s, code.trim());
            if (country != null && !watched.contains(country.get("IsoCode"))) {
                watched.add(country.get("IsoCode"));
            }
        }
        user.add("CountryWatchList", watched);
        return Answer.json(result(true, watched.size() + " countries watched"));
    }

    private static Answer setTTSettings(Req req, JsonObject s) {
        JsonObject body = req.json();
        String pushToken = str(body, "PushToken");
        if (pushToken == null || pushToken.isEmpty()) {
            return Answer.json(400, result(false, "No push token"));
        }
        JsonObject device = device(s, pushToken);
        copy(body, "DeviceSerial", device, "DeviceSerial");
        copy(body, "AppVersion", device, "AppVersion");
        if (body.has("LocationPermissionDenied")) {
            device.add("LocationPermissionDenied", body.get("LocationPermissionDenied"));
        }
        device.addProperty("TravelTracking", true);
        return Answer.json(result(true, null));
    }

    private static Answer getTTSettings(Req req, JsonObject s) {
        String pushToken = req.query.get("pushToken");
        JsonElement device = pushToken == null ? null : s.getAsJsonObject("devices").get(pushToken);
        if (device == null || !device.getAsJsonObject().has("TravelTracking")) {
            return Answer.json(404, result(false, "Unknown device"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("DeviceToken", pushToken);
        answer.addProperty("deviceToken", pushToken);
        return Answer.json(answer);
    }

    private static Answer eventHubToken(JsonObject s, JsonObject user) {
        long expires = System.currentTimeMillis() + 3600_000L;
        String uri = BackendStub.baseUrl() + "eventhub/messages";
        // The sig part is only 24 random bytes written as hex, and skn is the user's id. In a real
        // shared access signature, sig is a keyed hash over the resource URI and the expiry, and
        // skn names the signing key. This token therefore matches nothing but the copy recorded in
        // eventHubTokens.
        String token = "SharedAccessSignature sr=" + uri + "&sig=" + newToken() + "&se=" + expires / 1000L
                + "&skn=" + user.get("Id").getAsInt();
        s.getAsJsonObject("eventHubTokens").addProperty(token, expires);
        JsonObject answer = new JsonObject();
        answer.addProperty("uri", uri);
        answer.addProperty("token", token);
        answer.addProperty("expirationDate", expires);
        return Answer.json(answer);
    }

    private static Answer logsStatus(Req req, JsonObject s) {
        String pushToken = req.query.get("pushToken");
        boolean wanted = pushToken != null && s.getAsJsonArray("logUploadRequested").contains(new JsonPrimitive(pushToken));
        return Answer.json(new JsonPrimitive(String.valueOf(wanted)));
    }

    private static Answer sendLogs(Req req, JsonObject s) {
        Map<String, Part> parts = req.multipart();
        Part pushToken = parts.get("pushToken");
        Part file = parts.get("file");
        if (pushToken == null || file == null || file.bytes.length == 0) {
            return Answer.json(400, result(false, "No logs"));
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("PushToken", pushToken.text());
        upload.addProperty("FileName", file.filename);
        upload.addProperty("Size", file.bytes.length);
        upload.addProperty("Sha1", sha1(file.bytes));
        s.getAsJsonArray("logUploads").add(upload);
        s.getAsJsonArray("logUploadRequested").remove(new JsonPrimitive(pushToken.text()));
        return Answer.json(result(true, "Logs received"));
    }

    // Courses

    private static Answer courses(Req req, JsonObject s, JsonObject user) {
        if (!String.valueOf(user.get("Id").getAsInt()).equals(req.query.get("userId"))) {
            return Answer.json(403, result(false, "You can only read your own courses"));
        }
        JsonArray answer = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject().deepCopy();
            JsonObject answers = user.getAsJsonObject("CourseAnswers");
            int answered = 0;
            int correct = 0;
            JsonArray questions = course.getAsJsonArray("Questions");
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                JsonElement provided = answers.get(question.get("id").getAsString());
                question.addProperty("ProvidedAnswerID", provided == null ? -1 : provided.getAsInt());
                if (provided != null) {
                    answered++;
                    if (provided.getAsInt() == question.get("CorrectAnswerID").getAsInt()) {
                        correct++;
                    }
                }
            }
            course.addProperty("Completed", questions.size() > 0 && answered == questions.size());
            course.addProperty("Percentage", questions.size() == 0 ? 0 : correct * 100 / questions.size());
            course.addProperty("IsViewed", answered > 0);
            answer.add(course);
        }
        return Answer.json(answer);
    }

    private static Answer courseProgress(Req req, JsonObject s, JsonObject user) {
        JsonObject body = req.json();
        if (!body.has("AllUserProgressRequests") || !body.get("AllUserProgressRequests").isJsonArray()) {
            return Answer.json(400, result(false, "No answers"));
        }
        JsonArray requests = body.getAsJsonArray("AllUserProgressRequests");
        for (JsonElement e : requests) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("UserId") || r.get("UserId").getAsInt() != user.get("Id").getAsInt()) {
                return Answer.json(result(false, "Answers are not from your account"));
            }
            if (!r.has("CoursId") || !r.has("QuestionId") || findQuestion(s, r.get("CoursId").getAsInt(), r.get("QuestionId").getAsInt()) == null) {
                return Answer.json(result(false, "Unknown question"));
            }
        }
        for (JsonElement e : requests) {
            JsonObject r = e.getAsJsonObject();
            int provided = r.has("ProvidedAnswerId") ? r.get("ProvidedAnswerId").getAsInt() : -1;
            user.getAsJsonObject("CourseAnswers").addProperty(r.get("QuestionId").getAsString(), provided);
        }
        return Answer.json(result(true, requests.size() + " answers saved"));
    }

    private static Answer certificate(Req req, JsonObject s, JsonObject user) {
        if (!String.valueOf(user.get("Id").getAsInt()).equals(str(req.json(), "userID"))) {
            return Answer.json(403, result(false, "You can only ask for your own certificate"));
        }
        JsonObject answers = user.getAsJsonObject("CourseAnswers");
        for (JsonElement c : s.getAsJsonArray("courses")) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("Questions")) {
                if (!answers.has(q.getAsJsonObject().get("id").getAsString())) {
                    return Answer.json(result(false, "Complete every course first"));
                }
            }
        }
        mail(s, user.get("Email").getAsString(), "Your travel safety certificate",
                "Congratulations " + user.get("FirstName").getAsString() + ", you completed every course.");
        return Answer.json(result(true, "The certificate was sent"));
    }

    // Lookups and helpers

    static JsonObject findUser(JsonObject s, String email) {
        for (JsonElement e : s.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findUserById(JsonObject s, int id) {
        for (JsonElement e : s.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findCountry(JsonObject s, String iso) {
        for (JsonElement e : s.getAsJsonArray("countries")) {
            if (e.getAsJsonObject().get("IsoCode").getAsString().equalsIgnoreCase(iso)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findAlert(JsonObject s, String id) {
        for (JsonElement e : s.getAsJsonArray("alerts")) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findMessage(JsonObject s, String id) {
        for (JsonElement e : s.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findQuestion(JsonObject s, int courseId, int questionId) {
        for (JsonElement c : s.getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("Id").getAsInt() == courseId) {
                for (JsonElement q : c.getAsJsonObject().getAsJsonArray("Questions")) {
                    if (q.getAsJsonObject().get("id").getAsInt() == questionId) {
                        return q.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject company(JsonObject s, JsonObject user) {
        for (JsonElement e : s.getAsJsonArray("companies")) {
            if (e.getAsJsonObject().get("PolicyNumber").getAsString().equals(user.get("PolicyNumber").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No company " + user.get("PolicyNumber"));
    }

    private static JsonObject device(JsonObject s, String pushToken) {
        JsonObject devices = s.getAsJsonObject("devices");
        if (!devices.has(pushToken)) {
            devices.add(pushToken, new JsonObject());
        }
        return devices.getAsJsonObject(pushToken);
    }

    private static String bearer(Req req) {
        String header = req.header("Authorization");
        if (header == null) {
            return null;
        }
        return header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
    }

    private static JsonObject sessionUser(Req req, JsonObject s) {
        String token = bearer(req);
        JsonElement id = token == null ? null : s.getAsJsonObject("tokens").get(token);
        return id == null ? null : findUserById(s, id.getAsInt());
    }

    private static void revokeSessions(JsonObject s, JsonObject user) {
        JsonObject tokens = s.getAsJsonObject("tokens");
        for (String token : tokens.keySet().toArray(new String[0])) {
            if (tokens.get(token).getAsInt() == user.get("Id").getAsInt()) {
                tokens.remove(token);
            }
        }
    }

    private static boolean isWatched(JsonObject user, String iso) {
        for (JsonElement e : user.getAsJsonArray("CountryWatchList")) {
            if (e.getAsString().equalsIgnoreCase(iso)) {
                return true;
            }
        }
        return false;
    }

    private static void setWatched(JsonObject user, String iso, boolean watch) {
        JsonArray list = user.getAsJsonArray("CountryWatchList");
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equalsIgnoreCase(iso)) {
                list.remove(i);
            }
        }
        if (watch) {
            list.add(iso);
        }
    }

    private static void setMember(JsonArray list, String value, boolean member) {
        JsonPrimitive item = new JsonPrimitive(value);
        list.remove(item);
        if (member) {
            list.add(item);
        }
    }

    private static void mail(JsonObject s, String to, String subject, String text) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        mail.addProperty("text", text);
        s.getAsJsonArray("outbox").add(mail);
    }

    /** Success flag and message, under the names both SimpleResponse and the other response classes read. */
    static JsonObject result(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("IsSuccess", success);
        if (message != null) {
            answer.addProperty("Message", message);
            answer.addProperty("message", message);
        }
        return answer;
    }

    private static Answer notFound() {
        return Answer.json(404, result(false, "Not found"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
        String value = str(from, fromKey);
        if (value != null) {
            to.addProperty(toKey, value);
        }
    }

    private static boolean isEmail(String email) {
        return email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isStrong(String password) {
        return password != null && password.length() >= 8 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    private static int next(JsonObject s) {
        int n = s.get("counter").getAsInt() + 1;
        s.addProperty("counter", n);
        return n;
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String sha1(String text) {
        return sha1(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
