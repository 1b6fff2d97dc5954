-- Seed of the server stand-in (stubs/server): the bureau's data that the app reads.
-- Areas are the bureau's districts; offices are their tax halls (an area's "calist").

CREATE TABLE areas (aid VARCHAR PRIMARY KEY, areaname VARCHAR, addrinfo VARCHAR, address VARCHAR,
  lng VARCHAR, lat VARCHAR, contactus VARCHAR, paidui VARCHAR, remark VARCHAR);
INSERT INTO areas VALUES
 ('1', '市中区', '市中区办税服务中心', '经十路100号', '117.000923', '36.675807', '0531-12366', '1', '市区'),
 ('2', '历下区', '历下区办税服务中心', '解放路20号', '117.076400', '36.666500', '0531-86000000', '0', '城东'),
 ('6', '高新区', '高新区办税服务中心', '舜华路8号', '117.131200', '36.683500', '0531-88000000', '1', '另有客户端');

CREATE TABLE offices (id INT AUTO_INCREMENT PRIMARY KEY, aid VARCHAR, areaname VARCHAR, address VARCHAR,
  addrinfo VARCHAR, lng VARCHAR, lat VARCHAR, contactus VARCHAR, remark VARCHAR, datingdaima VARCHAR);
INSERT INTO offices (aid, areaname, address, addrinfo, lng, lat, contactus, remark, datingdaima) VALUES
 ('1', '市中区第一办税厅', '经十路100号', '一楼大厅', '117.000923', '36.675807', '0531-12366', '工作日 9:00-17:00', 'DT0101'),
 ('1', '市中区第二办税厅', '英雄山路5号', '二楼', '116.995100', '36.650200', '0531-82000001', '工作日 9:00-17:00', 'DT0102'),
 ('2', '历下区办税厅', '解放路20号', '一楼', '117.076400', '36.666500', '0531-86000001', '工作日 9:00-17:00', 'DT0201');

CREATE TABLE companies (id INT AUTO_INCREMENT PRIMARY KEY, tax_code VARCHAR UNIQUE, company_name VARCHAR,
  company_address VARCHAR, aid VARCHAR, faren_name VARCHAR, faren_identity VARCHAR, chaiwu_identity VARCHAR,
  kuaiji_identity VARCHAR, departyname VARCHAR, departyphone VARCHAR, zhuanguan_id VARCHAR,
  zhuanguan_name VARCHAR, zhuanguan_phone VARCHAR);
INSERT INTO companies (tax_code, company_name, company_address, aid, faren_name, faren_identity,
  chaiwu_identity, kuaiji_identity, departyname, departyphone, zhuanguan_id, zhuanguan_name, zhuanguan_phone) VALUES
 ('370102000000001', '泉城商贸有限公司', '经十路200号', '1', '张明', '370102198001011234', '370102198502023456',
  '370102199003035678', '第一税务分局', '0531-82000010', '11', '李强', '13900000011'),
 ('370102000000002', '历山科技有限公司', '历山路8号', '1', '王芳', '370102197807074321', '370102198808086543',
  '370102199109098765', '第一税务分局', '0531-82000010', '11', '李强', '13900000011'),
 ('370103000000003', '舜耕文化有限公司', '舜耕路3号', '6', '赵云', '370103198206061111', '370103198707072222',
  '370103199208083333', '高新税务分局', '0531-88000010', '12', '周敏', '13900000012');

-- Registered app accounts: password is the MD5 hex digest the app sends ("123456" here).
CREATE TABLE accounts (id INT AUTO_INCREMENT PRIMARY KEY, phone VARCHAR, usercode VARCHAR,
  company_id INT, grade VARCHAR, reggrade VARCHAR DEFAULT '0');
ALTER TABLE accounts ALTER COLUMN id RESTART WITH 1001;
INSERT INTO accounts (phone, usercode, company_id, grade, reggrade) VALUES
 ('13800000001', 'e10adc3949ba59abbe56e057f20f883e', 1, 'faren', '0');

CREATE TABLE app_version (version VARCHAR, url VARCHAR);
INSERT INTO app_version VALUES ('2.2', 'http://127.0.0.1:9011/download/app.apk');

-- Notices: userid NULL is a notice for everyone; notice_reads marks what a user has read.
CREATE TABLE notices (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, noticeclass VARCHAR,
  title VARCHAR, content VARCHAR, contenturl VARCHAR DEFAULT '', postdate TIMESTAMP);
CREATE TABLE notice_reads (notice_id INT, userid VARCHAR, PRIMARY KEY (notice_id, userid));
INSERT INTO notices (userid, noticeclass, title, content, contenturl, postdate) VALUES
 (NULL, 'richang', '关于申报期延长的通知', '本月申报期延长至20日。', '', TIMESTAMP '2026-12-01 09:00:00'),
 ('1001', 'richang', '您的发票已领取', '贵公司申领的发票已于今日领取。', '', TIMESTAMP '2026-12-10 10:30:00');

-- Pushes sent on the socket, kept until the app acks them with receiveok#<id>.
CREATE TABLE pushes (id BIGINT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, line VARCHAR, acked BOOLEAN DEFAULT FALSE);
