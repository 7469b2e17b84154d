// Backend replacement for this project, written from the app's calls (not the original server).
// The registered users, kept in memory while the server runs; shared by every handler that needs a user.
package backend;

import java.util.ArrayList;
import java.util.List;

public final class Users {

	/** One registered user. Change fields only while holding the user's lock (synchronized (user)). */
	public static final class User {
		public final String id;
		public final String bpNo;
		public final String email;
		public String password;
		public String firstName;
		public String lastName;
		public String mobile;
		public String phoneNo = "";
		/** "M/d/yyyy" or "". */
		public String dateOfBirth = "";
		public String gender = "";
		public String houseNumber = "";
		public String floor = "";
		public String building = "";
		public String streetName = "";
		public String landmark = "";
		public String area = "";
		/** State name (not code). */
		public String state = "";
		public String city = "";
		public String pincode = "";
		public final boolean updatesFromAp;

		User(String id, String bpNo, String email, String password, String firstName, String lastName,
				String mobile, boolean updatesFromAp) {
			this.id = id;
			this.bpNo = bpNo;
			this.email = email;
			this.password = password;
			this.firstName = firstName;
			this.lastName = lastName;
			this.mobile = mobile;
			this.updatesFromAp = updatesFromAp;
		}

		public synchronized String name() {
			return (firstName + " " + lastName).trim();
		}
	}

	private static final List<User> USERS = new ArrayList<User>();
	private static int lastId = 0;

	private Users() {
	}

	/** Creates a user with a new Id and BP number; null when the e-mail (ignoring case) is taken. */
	public static synchronized User register(String email, String password, String firstName, String lastName,
			String mobile, boolean updatesFromAp) {
		if (byEmail(email) != null) {
			return null;
		}
		lastId++;
		String bpNo = String.valueOf(1000000000L + lastId);
		User user = new User(String.valueOf(lastId), bpNo, email, password, firstName, lastName, mobile, updatesFromAp);
		USERS.add(user);
		return user;
	}

	public static synchronized User byEmail(String email) {
		if (email == null) {
			return null;
		}
		for (User u : USERS) {
			if (u.email.equalsIgnoreCase(email.trim())) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User byId(String id) {
		if (id == null) {
			return null;
		}
		for (User u : USERS) {
			if (u.id.equals(id.trim())) {
				return u;
			}
		}
		return null;
	}
}
