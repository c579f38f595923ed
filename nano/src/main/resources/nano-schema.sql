-- Tables of nano's users, roles and permissions; the user table itself is the application's.
CREATE TABLE role (
  name VARCHAR(100) NOT NULL PRIMARY KEY,
  role_type VARCHAR(100)
);

CREATE TABLE permission (
  name VARCHAR(100) NOT NULL PRIMARY KEY
);

CREATE TABLE user_roles (
  user_name VARCHAR(100) NOT NULL,
  role_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (user_name, role_name)
);

CREATE TABLE role_permissions (
  role_name VARCHAR(100) NOT NULL,
  permission VARCHAR(100) NOT NULL,
  PRIMARY KEY (role_name, permission)
);
