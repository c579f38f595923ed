CREATE TABLE app_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(100) NOT NULL UNIQUE,
  password VARCHAR(100),
  active BOOLEAN,
  expired BOOLEAN,
  score REAL,
  joined DATE
);
