/*
 * Stand-in server: users, presence and directory data, loaded from a properties file
 * (stubs/server/users.properties). Presence and today-message changes are kept in memory.
 */
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Directory {

    static final class User {
        String id;
        String password;
        int key;
        String firstName = "";
        String lastName = "";
        String extension = "";
        String cellPhone = "";
        String homePhone = "";
        String email = "";
        String officeName = "";
        String department = "";
        String officePhone = "";
        String position = "";
        volatile String todayMessage = "";
        volatile int imStatus;
        volatile int phoneStatus;
        volatile int videoStatus;
        /** Keys of the users in this user's presence (buddy) list. */
        final java.util.Set<Integer> members = new java.util.concurrent.CopyOnWriteArraySet<>();
        boolean membersGiven;
        /** Uploaded picture (PBX 17/3 field 3381), null when none; pictureId counts uploads. */
        volatile byte[] picture;
        volatile int pictureId;
    }

    private final Properties props = new Properties();
    private final Map<String, User> users = new LinkedHashMap<>();

    static Directory load(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return load(in);
        }
    }

    static Directory load(InputStream in) throws IOException {
        Directory directory = new Directory();
        directory.props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        directory.readUsers();
        return directory;
    }

    private void readUsers() {
        String ids = props.getProperty("users", "");
        for (String raw : ids.split(",")) {
            String id = raw.trim();
            if (id.isEmpty()) {
                continue;
            }
            String p = "user." + id + ".";
            User user = new User();
            user.id = id;
            user.password = props.getProperty(p + "password", "");
            user.key = Integer.parseInt(props.getProperty(p + "key", String.valueOf(users.size() + 1)).trim());
            user.firstName = props.getProperty(p + "first_name", id);
            user.lastName = props.getProperty(p + "last_name", "");
            user.extension = props.getProperty(p + "extension", "");
            user.cellPhone = props.getProperty(p + "cell_phone", "");
            user.homePhone = props.getProperty(p + "home_phone", "");
            user.email = props.getProperty(p + "email", "");
            user.officeName = props.getProperty(p + "office_name", "");
            user.department = props.getProperty(p + "department", "");
            user.officePhone = props.getProperty(p + "office_phone", "");
            user.position = props.getProperty(p + "position", "");
            user.todayMessage = props.getProperty(p + "today_message", "");
            user.imStatus = Integer.parseInt(props.getProperty(p + "im_status", "0").trim());
            user.phoneStatus = Integer.parseInt(props.getProperty(p + "phone_status", "0").trim());
            user.videoStatus = Integer.parseInt(props.getProperty(p + "video_status", "0").trim());
            String members = props.getProperty(p + "members");
            if (members != null) {
                user.membersGiven = true;
                for (String key : members.split(",")) {
                    if (!key.trim().isEmpty()) {
                        user.members.add(Integer.parseInt(key.trim()));
                    }
                }
            }
            users.put(id, user);
        }
        // without a members line, every other user is in the list
        for (User user : users.values()) {
            if (!user.membersGiven) {
                for (User other : users.values()) {
                    if (other != user) {
                        user.members.add(other.key);
                    }
                }
            }
        }
    }

    List<User> membersOf(User owner) {
        List<User> list = new ArrayList<>();
        for (Integer key : owner.members) {
            User member = findByKey(key);
            if (member != null) {
                list.add(member);
            }
        }
        return list;
    }

    User findUser(String id) {
        return id == null ? null : users.get(id.trim());
    }

    User findByKey(int key) {
        for (User user : users.values()) {
            if (user.key == key) {
                return user;
            }
        }
        return null;
    }

    List<User> allUsers() {
        return Collections.unmodifiableList(new ArrayList<>(users.values()));
    }

    String get(String name, String fallback) {
        return props.getProperty(name, fallback);
    }

    int getInt(String name, int fallback) {
        String value = props.getProperty(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * LDAP directory entries "ldap.entry.<n>=name|cell|office phone|email|office|department",
     * answered to the PBX's LDAP proxy search (2/19).
     */
    List<String[]> ldapEntries() {
        List<String[]> entries = new ArrayList<>();
        for (int n = 1; n < 1000; n++) {
            String line = props.getProperty("ldap.entry." + n);
            if (line == null) {
                continue;
            }
            String[] parts = java.util.Arrays.copyOf(line.split("\\|", -1), 6);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i] == null ? "" : parts[i].trim();
            }
            entries.add(parts);
        }
        return entries;
    }

    /** Settings given as "oam.<field id>=<value>", answered in the OAM reply. */
    Map<Integer, Integer> oamFlags() {
        Map<Integer, Integer> flags = new LinkedHashMap<>();
        for (String name : props.stringPropertyNames()) {
            if (name.startsWith("oam.")) {
                try {
                    flags.put(Integer.parseInt(name.substring(4)), Integer.parseInt(props.getProperty(name).trim()));
                } catch (NumberFormatException e) {
                    // not a field id
                }
            }
        }
        return flags;
    }
}
