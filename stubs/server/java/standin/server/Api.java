/*
 * Stands in for the request handlers of the app's web server: computes every reply from the
 * Store (distances, radius filter, sorting, search, ownership, password checks, inboxes, mails,
 * feedback). The endpoints and their form fields are listed at the top of Server.java.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Api {

	static final List<String> BLOOD_GROUPS = Arrays.asList("A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-");
	static final String DONOR = "1", VOLUNTEER = "2";

	private static final String[] USER_HEAD = {"user_id", "loginid", "usertypeid", "gcm_id", "fname", "lname",
			"bloodgroup", "birthdate", "gender", "contactno", "email"};
	private static final String[] USER_TAIL = {"address", "pincode", "lastDonated", "latitute", "longitute",
			"deviceType", "profile_picture", "vPhoto", "imageurl"};
	/** Profile fields a registration or profile update may set (same names as the reply keys). */
	private static final String[] USER_EDIT = {"usertypeid", "fname", "lname", "bloodgroup", "birthdate", "gender",
			"contactno", "email", "address", "pincode", "lastDonated", "latitute", "longitute", "gcm_id",
			"deviceType", "profile_picture"};
	private static final String[] BANK_EDIT = {"bank_name", "contact_no1", "contact_no2", "emailId", "bankWebURL",
			"address1", "area", "pin", "state", "latitute", "longitute"};

	private final Store db;

	Api(Store db) {
		this.db = db;
	}

	/** The reply rows for an endpoint, or null when the endpoint is unknown. */
	List<Map<String, String>> call(String name, Map<String, String> p) {
		switch (name) {
		case "getSeekerDetail": return seekers(p);
		case "getDonnerDetail": return people(p, DONOR, "No donors found near you.");
		case "getVolunteer": return people(p, VOLUNTEER, "No volunteers found near you.");
		case "getBloodBank": return banks(p);
		case "getSearchResults": return search(p);
		case "getCurrentSeekerDetail": return posts(p.get("userid"), "You have not added any post.");
		case "msgSeekerPost": return posts(p.get("userid"), "This user has no posts.");
		case "updateMyPost": return updatePost(p);
		case "removeUserPost": return removePost(p);
		case "addSeekerDetail": return addPost(p);
		case "getMessageDetail": return inbox(p);
		case "deleteMessage": return deleteMessages(p);
		case "pushNotification": return push(p);
		case "mailMassage": return mail(p);
		case "addFeedback": return feedback(p);
		case "changePassword": return changePassword(p);
		case "updateDonnerLatLong": return updateLocation(p);
		case "updateDevice": return updateDevice(p);
		case "getUserLogin": return login(p);
		case "getForgetPassword": return forgetPassword(p);
		case "getUserRegistration": return register(p);
		case "updateUserDetail": return updateProfile(p);
		case "getCityList": return cities(p);
		case "getStaticDetail": return page(p);
		case "getUserGuide": return ok(copies("guide"), "No user guide available.");
		case "getSupport": return ok(copies("support"), "No support items available.");
		case "getSupporters": return ok(copies("supporters"), "No supporters available.");
		case "addBloodBankReg": return addBank(p);
		case "updateBloodBankDetail": return updateBank(p);
		default: return null;
		}
	}

	// ---- lists near the posted location

	private List<Map<String, String>> seekers(Map<String, String> p) {
		double[] from = origin(p);
		if (from == null) {
			return fail("Your location is not known.");
		}
		List<Map<String, String>> rows = measure(map(db.rows("seekers"), "seeker"), from, radius(p));
		if ("0".equals(arg(p, "sortId"))) {
			// newest required date first; the stable sort keeps nearer posts first on equal dates
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("dateOnReqDay")).reversed());
		}
		return ok(rows, "No blood seekers found near you.");
	}

	private List<Map<String, String>> people(Map<String, String> p, String type, String none) {
		double[] from = origin(p);
		if (from == null) {
			return fail("Your location is not known.");
		}
		return ok(measure(map(users(type), "user"), from, radius(p)), none);
	}

	private List<Map<String, String>> banks(Map<String, String> p) {
		double[] from = origin(p);
		if (from == null) {
			return fail("Your location is not known.");
		}
		return ok(measure(map(db.rows("banks"), "bank"), from, radius(p)), "No blood banks found near you.");
	}

	/** searchType 1 donors, 2 seekers, 3 blood banks; by city name (part, any case) and blood groups ("A+,O-" or ""). */
	private List<Map<String, String>> search(Map<String, String> p) {
		String type = arg(p, "searchType"), city = arg(p, "city").toLowerCase(Locale.ROOT);
		if (city.isEmpty()) {
			return fail("Please enter a city.");
		}
		Set<String> groups = new LinkedHashSet<>();
		groups.addAll(list(group(p.get("bloodGroups"))));
		List<Map<String, String>> rows;
		String groupKey, none;
		switch (type) {
		case "1": rows = map(users(DONOR), "user"); groupKey = "bloodgroup"; none = "No donors found in this city."; break;
		case "2": rows = map(db.rows("seekers"), "seeker"); groupKey = "reqBloodGroup"; none = "No blood seekers found in this city."; break;
		case "3": rows = map(db.rows("banks"), "bank"); groupKey = null; none = "No blood banks found in this city."; break;
		default: return fail("Unknown search type.");
		}
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> r : rows) {
			if (r.get("city_name").toLowerCase(Locale.ROOT).contains(city)
					&& (groupKey == null || groups.isEmpty() || groups.contains(r.get(groupKey)))) {
				found.add(r);
			}
		}
		double[] from = origin(p);
		for (Map<String, String> c : db.rows("cities")) {
			if (from == null && c.get("city_name").toLowerCase(Locale.ROOT).contains(city)) {
				from = point(c);
			}
		}
		return ok(measure(found, from, null), none);
	}

	// ---- seeker posts

	private List<Map<String, String>> posts(String userId, String none) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> s : db.rows("seekers")) {
			if (s.get("userId").equals(trim(userId))) {
				rows.add(seekerRow(s));
			}
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("dateOnReqDay")).reversed());
		return ok(rows, none);
	}

	private Map<String, String> ownPost(Map<String, String> p) {
		Map<String, String> s = db.find("seekers", "seekerId", arg(p, "seekerId"));
		return s != null && s.get("userId").equals(arg(p, "userid")) ? s : null;
	}

	private List<Map<String, String>> updatePost(Map<String, String> p) {
		Map<String, String> s = ownPost(p);
		String group = group(p.get("requireBlood")), qty = arg(p, "requiredBloodQty"), date = date(arg(p, "requiredOnDate"));
		if (s == null) {
			return fail("This post was not found among your posts.");
		} else if (!BLOOD_GROUPS.contains(group)) {
			return fail("Please choose a valid blood group.");
		} else if (!qty.matches("[0-9]+") || Integer.parseInt(qty) < 1) {
			return fail("Please enter at least 1 unit.");
		} else if (date == null) {
			return fail("Please enter a valid date.");
		}
		s.put("reqBloodGroup", group);
		s.put("bloodQuantety", String.valueOf(Integer.parseInt(qty)));
		s.put("dateOnReqDay", date);
		return done("Post updated successfully.", seekerRow(s));
	}

	private List<Map<String, String>> removePost(Map<String, String> p) {
		Map<String, String> s = ownPost(p);
		if (s == null) {
			return fail("This post was not found among your posts.");
		}
		db.rows("seekers").remove(s);
		return done("Post deleted successfully.", null);
	}

	private List<Map<String, String>> addPost(Map<String, String> p) {
		Map<String, String> u = db.find("users", "user_id", arg(p, "userid"));
		String group = group(p.get("reqBloodGroup")), qty = arg(p, "bloodQuantety"), date = date(arg(p, "dateOnReqDay"));
		if (u == null) {
			return fail("Please log in to add a blood requirement.");
		} else if (arg(p, "patient").isEmpty()) {
			return fail("Please enter the patient's name.");
		} else if (!BLOOD_GROUPS.contains(group)) {
			return fail("Please choose a valid blood group.");
		} else if (!qty.matches("[0-9]+") || Integer.parseInt(qty) < 1) {
			return fail("Please enter at least 1 unit.");
		} else if (date == null) {
			return fail("Please enter a valid date.");
		}
		Map<String, String> city = city(p, "cityId", u.get("city_id"));
		Map<String, String> s = new LinkedHashMap<>();
		s.put("seekerId", db.nextId("seekers", "seekerId"));
		s.put("userId", u.get("user_id"));
		s.put("user", arg(p, "user"));
		s.put("patient", arg(p, "patient"));
		s.put("reqBloodGroup", group);
		s.put("bloodQuantety", String.valueOf(Integer.parseInt(qty)));
		s.put("dateOnReqDay", date);
		s.put("contactNumber", or(arg(p, "contactNumber"), u.get("contactno")));
		s.put("emailId", or(arg(p, "emailId"), u.get("email")));
		s.put("address", arg(p, "address"));
		s.put("cityId", Store.get(city, "cityid"));
		s.put("message", arg(p, "message"));
		boolean cityPosted = !arg(p, "cityId").isEmpty() || !arg(p, "city_name").isEmpty();
		locate(s, p, cityPosted ? city : u, cityPosted ? u : city);
		db.add("seekers", s);
		return done("Blood requirement added successfully.", seekerRow(s));
	}

	// ---- messages, mails, feedback

	private List<Map<String, String>> inbox(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> m : db.rows("messages")) {
			if (m.get("receiver_id").equals(arg(p, "receiverId"))) {
				Map<String, String> s = db.find("users", "user_id", m.get("sender_id"));
				Map<String, String> u = s == null ? new LinkedHashMap<String, String>() : userRow(s);
				Map<String, String> r = new LinkedHashMap<>();
				r.put("id", m.get("id"));
				r.put("sender_id", m.get("sender_id"));
				r.put("receiver_id", m.get("receiver_id"));
				r.put("sender_name", (Store.get(u, "fname") + " " + Store.get(u, "lname")).trim());
				r.put("contact_no", Store.get(u, "contactno"));
				r.put("message", m.get("message"));
				r.put("date", m.get("date"));
				r.put("time", m.get("time"));
				r.put("blood_group", Store.get(u, "bloodgroup"));
				r.put("birthdate", Store.get(u, "birthdate"));
				r.put("email", Store.get(u, "email"));
				for (String k : new String[] {"country_name", "country_flag", "country_code", "city_name"}) {
					r.put(k, Store.get(u, k));
				}
				r.put("area", Store.get(u, "address"));
				r.put("pin", Store.get(u, "pincode"));
				rows.add(r);
			}
		}
		Collections.reverse(rows); // newest first
		return ok(rows, "No messages available.");
	}

	private List<Map<String, String>> deleteMessages(Map<String, String> p) {
		int n = 0;
		for (String id : list(arg(p, "id"))) {
			n += db.rows("messages").remove(db.find("messages", "id", id)) ? 1 : 0;
		}
		return n == 0 ? fail("No such message.") : done(n + " message(s) deleted.", null);
	}

	/** One message into each receiver's inbox; receiver_id and regId are lists in the same order. */
	private List<Map<String, String>> push(Map<String, String> p) {
		Map<String, String> sender = db.find("users", "user_id", arg(p, "sender_id"));
		if (sender == null) {
			return fail("Please log in to send messages.");
		}
		// a receiver without a device id leaves an empty place in regId, kept so the lists stay aligned
		List<String> receivers = list(arg(p, "receiver_id")), regIds = Arrays.asList(arg(p, "regId").split(",", -1));
		Date now = new Date();
		int n = 0;
		for (int i = 0; i < receivers.size(); i++) {
			if (db.find("users", "user_id", receivers.get(i)) == null) {
				continue;
			}
			Map<String, String> m = new LinkedHashMap<>();
			m.put("id", db.nextId("messages", "id"));
			m.put("sender_id", sender.get("user_id"));
			m.put("receiver_id", receivers.get(i));
			m.put("message", arg(p, "message"));
			m.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(now));
			m.put("time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now));
			m.put("regId", i < regIds.size() ? regIds.get(i).trim() : "");
			db.add("messages", m);
			n++;
		}
		return n == 0 ? fail("No receiver found.") : done("Message sent to " + n + " user(s).", null);
	}

	/** Recorded in table "mails", one row per address of the comma list toEmail. */
	private List<Map<String, String>> mail(Map<String, String> p) {
		List<String> to = list(arg(p, "toEmail"));
		if (to.isEmpty()) {
			return fail("No e-mail address given.");
		}
		for (String address : to) {
			record("mails", "toEmail", address, "fromEmail", arg(p, "fromEmail"), "userid", arg(p, "userid"),
					"page", arg(p, "page"), "body", "");
		}
		return done("E-mail sent.", null);
	}

	private List<Map<String, String>> feedback(Map<String, String> p) {
		if (arg(p, "subject").isEmpty() || arg(p, "feedback").isEmpty()) {
			return fail("Please enter a subject and your feedback.");
		}
		record("feedback", "userid", arg(p, "userid"), "subject", p.get("subject"), "feedback", p.get("feedback"),
				"status", arg(p, "status"));
		return done("Thank you for your feedback.", null);
	}

	// ---- users

	private List<Map<String, String>> login(Map<String, String> p) {
		String id = arg(p, "loginid");
		for (Map<String, String> u : db.rows("users")) {
			if (!id.isEmpty() && (id.equalsIgnoreCase(u.get("loginid")) || id.equalsIgnoreCase(u.get("email")))
					&& u.get("password").equals(arg(p, "password"))) {
				return done("Login successful.", userRow(u));
			}
		}
		return fail("Invalid login id or password.");
	}

	private List<Map<String, String>> forgetPassword(Map<String, String> p) {
		Map<String, String> u = byEmail(arg(p, "email"));
		if (u == null) {
			return fail("No user is registered with this e-mail address.");
		}
		record("mails", "toEmail", u.get("email"), "fromEmail", "", "userid", u.get("user_id"), "page", "forget-password",
				"body", "Your password is: " + u.get("password"));
		return done("Your password has been sent to " + u.get("email") + ".", null);
	}

	private List<Map<String, String>> register(Map<String, String> p) {
		String email = arg(p, "email");
		if (arg(p, "fname").isEmpty() || !email.contains("@") || arg(p, "password").isEmpty()) {
			return fail("Please enter your name, a valid e-mail address and a password.");
		} else if (byEmail(email) != null) {
			return fail("This e-mail address is already registered.");
		} else if (!arg(p, "bloodgroup").isEmpty() && !BLOOD_GROUPS.contains(group(p.get("bloodgroup")))) {
			return fail("Please choose a valid blood group.");
		}
		Map<String, String> u = new LinkedHashMap<>();
		u.put("user_id", db.nextId("users", "user_id"));
		u.put("loginid", email);
		u.put("password", arg(p, "password"));
		for (String k : USER_TAIL) {
			u.put(k, "");
		}
		u.put("usertypeid", DONOR);
		u.put("deviceType", "android");
		edit(u, p);
		db.add("users", u);
		return done("Registration successfully done.", userRow(u));
	}

	private List<Map<String, String>> updateProfile(Map<String, String> p) {
		Map<String, String> u = db.find("users", "user_id", arg(p, "userid"));
		Map<String, String> other = byEmail(arg(p, "email"));
		if (u == null) {
			return fail("Please log in to update your profile.");
		} else if (other != null && other != u) {
			return fail("This e-mail address is already registered.");
		} else if (p.containsKey("bloodgroup") && !BLOOD_GROUPS.contains(group(p.get("bloodgroup")))) {
			return fail("Please choose a valid blood group.");
		}
		edit(u, p);
		return done("Profile updated successfully.", userRow(u));
	}

	/** Sets the posted profile fields present in p; the city by city_id or city_name; coordinates fall back to the city's. */
	private void edit(Map<String, String> u, Map<String, String> p) {
		for (String k : USER_EDIT) {
			if (p.containsKey(k)) {
				u.put(k, k.equals("bloodgroup") ? group(p.get(k)) : arg(p, k));
			}
		}
		if (p.containsKey("email")) {
			u.put("loginid", arg(p, "email"));
		}
		if (p.containsKey("city_id") || p.containsKey("city_name") || !u.containsKey("city_id")) {
			moveTo(u, "city_id", city(p, "city_id", Store.get(u, "city_id")), p);
		}
		locate(u, p, db.find("cities", "cityid", u.get("city_id")), null);
	}

	private List<Map<String, String>> changePassword(Map<String, String> p) {
		Map<String, String> u = db.find("users", "user_id", arg(p, "userid"));
		if (u == null) {
			return fail("Please log in to change your password.");
		} else if (!u.get("password").equals(arg(p, "oldpwd"))) {
			return fail("Your current password is not correct.");
		} else if (arg(p, "pwd").isEmpty()) {
			return fail("Please enter a new password.");
		}
		u.put("password", arg(p, "pwd"));
		return done("Password updated successfully.", null);
	}

	private List<Map<String, String>> updateLocation(Map<String, String> p) {
		Map<String, String> u = db.find("users", "user_id", arg(p, "userid"));
		double[] at = origin(p);
		if (u == null || at == null) {
			return fail(u == null ? "Unknown user." : "Invalid location.");
		}
		u.put("latitute", arg(p, "latitute"));
		u.put("longitute", arg(p, "longitute"));
		return done("Location updated.", null);
	}

	private List<Map<String, String>> updateDevice(Map<String, String> p) {
		Map<String, String> u = db.find("users", "user_id", arg(p, "userId"));
		if (u == null) {
			return fail("Unknown user.");
		}
		u.put("deviceType", or(arg(p, "deviceType"), "android"));
		u.put("gcm_id", arg(p, "gcmId"));
		return done("Device updated.", null);
	}

	// ---- blood banks

	private List<Map<String, String>> addBank(Map<String, String> p) {
		if (arg(p, "bank_name").isEmpty() || (arg(p, "city_id").isEmpty() && arg(p, "city_name").isEmpty())) {
			return fail("Please enter the blood bank's name and city.");
		}
		Map<String, String> owner = db.find("users", "user_id", arg(p, "userid"));
		Map<String, String> b = new LinkedHashMap<>();
		b.put("bankId", db.nextId("banks", "bankId"));
		b.put("userid", arg(p, "userid"));
		for (String k : BANK_EDIT) {
			b.put(k, arg(p, k));
		}
		Map<String, String> city = city(p, "city_id", null);
		b.put("city_id", Store.get(city, "cityid"));
		b.put("created_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
		b.put("status", "1");
		locate(b, p, city, owner);
		db.add("banks", b);
		return done("Blood bank added successfully.", bankRow(b));
	}

	private List<Map<String, String>> updateBank(Map<String, String> p) {
		Map<String, String> b = db.find("banks", "bankId", arg(p, "bankId"));
		if (b == null) {
			return fail("Blood bank not found.");
		} else if (arg(p, "userid").isEmpty() || !arg(p, "userid").equals(b.get("userid"))) {
			return fail("You can only update blood banks you added.");
		} else if (p.containsKey("bank_name") && arg(p, "bank_name").isEmpty()) {
			return fail("Please enter the blood bank's name.");
		}
		for (String k : BANK_EDIT) {
			if (p.containsKey(k)) {
				b.put(k, arg(p, k));
			}
		}
		if (p.containsKey("city_id") || p.containsKey("city_name")) {
			moveTo(b, "city_id", city(p, "city_id", b.get("city_id")), p);
		}
		locate(b, p, db.find("cities", "cityid", b.get("city_id")), null);
		return done("Blood bank updated successfully.", bankRow(b));
	}

	// ---- static data

	private List<Map<String, String>> cities(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> c : db.rows("cities")) {
			if (c.get("countryid").equals(arg(p, "countryid"))) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("countryid", c.get("countryid"));
				r.put("cityid", c.get("cityid"));
				r.put("city_name", c.get("city_name"));
				rows.add(r);
			}
		}
		return ok(rows, "No cities available for this country.");
	}

	private List<Map<String, String>> page(Map<String, String> p) {
		Map<String, String> page = db.find("pages", "type", arg(p, "type"));
		if (page == null) {
			return fail("Page not found.");
		}
		Map<String, String> r = new LinkedHashMap<>();
		r.put("page_title", page.get("page_title"));
		r.put("page_content", page.get("page_content"));
		return ok(new ArrayList<>(Collections.singletonList(r)), "");
	}

	private List<Map<String, String>> copies(String table) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> r : db.rows(table)) {
			rows.add(new LinkedHashMap<>(r));
		}
		return rows;
	}

	// ---- reply rows (exact keys the app's parsers read)

	private List<Map<String, String>> map(List<Map<String, String>> rows, String kind) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			out.add(kind.equals("seeker") ? seekerRow(r) : kind.equals("user") ? userRow(r) : bankRow(r));
		}
		return out;
	}

	/** PROFILE_LOGIN, PROFILE_MYINFO, DONOR_ROW and VOLUNTEER_ROW keys in one (never the password). */
	private Map<String, String> userRow(Map<String, String> u) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : USER_HEAD) {
			r.put(k, Store.get(u, k));
		}
		place(r, u.get("city_id"), "country_id", "city_id");
		for (String k : USER_TAIL) {
			r.put(k, Store.get(u, k));
		}
		r.put("uType_id", Store.get(u, "usertypeid"));
		return r;
	}

	/** SEEKER_ROW, POST_ROW and MSGPOST_ROW keys in one, with isActive (the post's column, else "true"). */
	private Map<String, String> seekerRow(Map<String, String> s) {
		Map<String, String> u = db.find("users", "user_id", s.get("userId"));
		Map<String, String> r = new LinkedHashMap<>();
		r.put("userId", s.get("userId"));
		r.put("user", or(Store.get(s, "user"), (Store.get(u, "fname") + " " + Store.get(u, "lname")).trim()));
		r.put("seekerId", s.get("seekerId"));
		r.put("userGcmId", Store.get(u, "gcm_id"));
		r.put("patient", s.get("patient"));
		r.put("seekerName", s.get("patient"));
		for (String k : new String[] {"reqBloodGroup", "bloodQuantety", "dateOnReqDay", "contactNumber", "emailId", "address"}) {
			r.put(k, Store.get(s, k));
		}
		place(r, s.get("cityId"), "countryId", "cityId");
		r.put("message", Store.get(s, "message"));
		r.put("latitute", Store.get(s, "latitute"));
		r.put("longitute", Store.get(s, "longitute"));
		r.put("isActive", or(Store.get(s, "isActive"), "true"));
		return r;
	}

	/** BANK_ROW keys. */
	private Map<String, String> bankRow(Map<String, String> b) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : new String[] {"bankId", "userid", "bank_name", "contact_no1", "contact_no2", "emailId", "bankWebURL", "address1", "area"}) {
			r.put(k, Store.get(b, k));
		}
		place(r, b.get("city_id"), "country_id", "city_id");
		for (String k : new String[] {"pin", "state", "created_date", "latitute", "longitute", "status"}) {
			r.put(k, Store.get(b, k));
		}
		return r;
	}

	/** The city's and its country's keys: country id/name/flag/code, city id/name. */
	private void place(Map<String, String> r, String cityId, String countryKey, String cityKey) {
		Map<String, String> city = db.find("cities", "cityid", cityId);
		Map<String, String> country = db.find("countries", "country_id", Store.get(city, "countryid"));
		r.put(countryKey, Store.get(country, "country_id"));
		r.put("country_name", Store.get(country, "country_name"));
		r.put("country_flag", Store.get(country, "country_flag"));
		r.put("country_code", Store.get(country, "country_code"));
		r.put(cityKey, Store.get(city, "cityid"));
		r.put("city_name", Store.get(city, "city_name"));
	}

	// ---- helpers

	private List<Map<String, String>> users(String type) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> u : db.rows("users")) {
			if (type.equals(u.get("usertypeid"))) {
				rows.add(u);
			}
		}
		return rows;
	}

	private Map<String, String> byEmail(String email) {
		for (Map<String, String> u : db.rows("users")) {
			if (!email.isEmpty() && (email.equalsIgnoreCase(u.get("email")) || email.equalsIgnoreCase(u.get("loginid")))) {
				return u;
			}
		}
		return null;
	}

	/** The city posted by id (idKey) or by name (city_name; an unknown name is added), else the fallback id's city. */
	private Map<String, String> city(Map<String, String> p, String idKey, String fallbackId) {
		Map<String, String> c = db.find("cities", "cityid", arg(p, idKey));
		String name = arg(p, "city_name");
		for (Map<String, String> row : db.rows("cities")) {
			if (c == null && !name.isEmpty() && row.get("city_name").equalsIgnoreCase(name)) {
				c = row;
			}
		}
		if (c == null && !name.isEmpty()) {
			c = new LinkedHashMap<>();
			c.put("cityid", db.nextId("cities", "cityid"));
			c.put("countryid", or(arg(p, "country_id"), or(arg(p, "countryId"), Store.get(db.rows("countries").get(0), "country_id"))));
			c.put("city_name", name);
			c.put("latitute", "");
			c.put("longitute", "");
			db.add("cities", c);
		}
		return c != null ? c : db.find("cities", "cityid", fallbackId);
	}

	/** Sets the row's city; a new city without posted coordinates drops the old coordinates (locate then takes the city's). */
	private static void moveTo(Map<String, String> row, String key, Map<String, String> city, Map<String, String> p) {
		String id = Store.get(city, "cityid");
		if (!id.equals(Store.get(row, key)) && point(p) == null) {
			row.put("latitute", "");
			row.put("longitute", "");
		}
		row.put(key, id);
	}

	/** Coordinates: the posted latitute/longitute, else the row's own, else the city's, else the fallback row's. */
	private void locate(Map<String, String> row, Map<String, String> p, Map<String, String> city, Map<String, String> fallback) {
		for (Map<String, String> from : Arrays.asList(p, row, city, fallback)) {
			if (point(from) != null) {
				row.put("latitute", from.get("latitute").trim());
				row.put("longitute", from.get("longitute").trim());
				return;
			}
		}
		row.put("latitute", "");
		row.put("longitute", "");
	}

	/** Puts "distance" (km, two decimals) from the point into each row, drops rows beyond the radius (when given), nearest first. */
	private static List<Map<String, String>> measure(List<Map<String, String>> rows, double[] from, Double radius) {
		List<Map<String, String>> out = new ArrayList<>();
		final Map<Map<String, String>, Double> km = new java.util.IdentityHashMap<>();
		for (Map<String, String> r : rows) {
			double[] at = point(r);
			double d = from == null || at == null ? Double.MAX_VALUE : km(from, at);
			if (radius == null || d <= radius) {
				r.put("distance", String.format(Locale.ENGLISH, "%.2f", d == Double.MAX_VALUE ? 0.0 : d));
				km.put(r, d);
				out.add(r);
			}
		}
		out.sort(Comparator.comparing(km::get));
		return out;
	}

	static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static double[] point(Map<String, String> r) {
		try {
			double lat = Double.parseDouble(Store.get(r, "latitute").trim()), lng = Double.parseDouble(Store.get(r, "longitute").trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double[] origin(Map<String, String> p) {
		return point(p);
	}

	private static Double radius(Map<String, String> p) {
		try {
			return Double.valueOf(arg(p, "distance"));
		} catch (NumberFormatException e) {
			return 50.0;
		}
	}

	/** yyyy-MM-dd from yyyy-MM-dd or dd-MM-yyyy (or with '/'), else null. */
	static String date(String s) {
		String[] f = s.trim().replace('/', '-').split("-");
		if (f.length != 3 || !(f[0] + f[1] + f[2]).matches("[0-9]+")) {
			return null;
		}
		String ymd = f[0].length() == 4 ? f[0] + "-" + f[1] + "-" + f[2] : f[2] + "-" + f[1] + "-" + f[0];
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		iso.setLenient(false);
		try {
			return iso.format(iso.parse(ymd));
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** Blood group(s) from a raw form value ("A+" or "A+,O-"); a '+' that arrived as a space (unencoded form) is put back. */
	static String group(String s) {
		StringBuilder out = new StringBuilder();
		for (String part : (s == null ? "" : s).split(",")) {
			String t = part.trim().toUpperCase(Locale.ROOT);
			out.append(out.length() > 0 ? "," : "").append(t).append(t.matches("A|B|AB|O") && part.endsWith(" ") ? "+" : "");
		}
		return out.toString();
	}

	static List<String> list(String s) {
		List<String> out = new ArrayList<>();
		for (String v : s.split(",")) {
			if (!v.trim().isEmpty()) {
				out.add(v.trim());
			}
		}
		return out;
	}

	private static String arg(Map<String, String> p, String key) {
		return trim(p.get(key));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String or(String s, String fallback) {
		return s == null || s.isEmpty() ? (fallback == null ? "" : fallback) : s;
	}

	private void record(String table, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("id", db.nextId(table, "id"));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		r.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
		db.add(table, r);
	}

	/** Element 0 gets "success":"1" in front of its row; no rows: [{"success":"0","message":none}]. */
	static List<Map<String, String>> ok(List<Map<String, String>> rows, String none) {
		if (rows.isEmpty()) {
			return fail(none);
		}
		Map<String, String> first = new LinkedHashMap<>();
		first.put("success", "1");
		first.putAll(rows.get(0));
		rows.set(0, first);
		return rows;
	}

	/** [{"success":"1","message":message, ...row}] */
	static List<Map<String, String>> done(String message, Map<String, String> row) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("message", message);
		if (row != null) {
			r.putAll(row);
		}
		return ok(new ArrayList<>(Collections.singletonList(r)), message);
	}

	static List<Map<String, String>> fail(String message) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("success", "0");
		r.put("message", message);
		return new ArrayList<>(Collections.singletonList(r));
	}
}
