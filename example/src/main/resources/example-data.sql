-- The example's user table and its one user: admin, password admin.
CREATE TABLE example_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(100) NOT NULL UNIQUE,
  password VARCHAR(100),
  active BOOLEAN,
  expired BOOLEAN
);
INSERT INTO example_user (user_name, password, active, expired) VALUES ('admin', 'YJFCOHTcspvNYIRz+IWeEQ==', TRUE, FALSE);
INSERT INTO role (name, role_type) VALUES ('admin', 'system');
INSERT INTO user_roles (user_name, role_name) VALUES ('admin', 'admin');
