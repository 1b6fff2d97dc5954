-- Seed of the contact area (issue 7): suggestions, complaints, survey answers, and the chat
-- between users and their tax officer (direct '0' user to officer, '1' officer to user).
-- Runs before seed.sql (file names sort so): it refers to no table of it.

CREATE TABLE suggestions (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, content VARCHAR,
  posted TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO suggestions (userid, content, posted) VALUES
 ('0', '希望增加发票真伪查询的扫码功能。', TIMESTAMP '2026-11-20 15:12:00'),
 ('1001', '办税地图能否显示各大厅的停车信息？', TIMESTAMP '2026-12-02 09:40:00');

CREATE TABLE complaints (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, type VARCHAR,
  phone VARCHAR, content VARCHAR, posted TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO complaints (userid, type, phone, content, posted) VALUES
 ('0', 'niming', '', '某办税厅窗口中午提前停止受理。', TIMESTAMP '2026-11-28 12:05:00');

CREATE TABLE surveys (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, yfxz VARCHAR, gzxl VARCHAR,
  fwtd VARCHAR, ljzl VARCHAR, content VARCHAR, posted TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO surveys (userid, yfxz, gzxl, fwtd, ljzl, content, posted) VALUES
 ('0', '满意', '基本满意', '非常满意', '满意', '', TIMESTAMP '2026-11-30 10:00:00'),
 ('1001', '非常满意', '满意', '满意', '非常满意', '排队时间比去年短了。', TIMESTAMP '2026-12-05 16:20:00');

CREATE TABLE chat_messages (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, officer_id VARCHAR,
  direct VARCHAR, content VARCHAR, posted TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO chat_messages (userid, officer_id, direct, content, posted) VALUES
 ('1001', '11', '0', '季度申报的截止日期是哪天？', TIMESTAMP '2026-12-01 10:02:00'),
 ('1001', '11', '1', '本季度申报截止到本月15日，遇节假日顺延。', TIMESTAMP '2026-12-01 10:15:00');
