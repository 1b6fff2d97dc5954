-- Seed of the stand-in's rules area (issue 6): rules and their text, notes by class, the handling
-- guide, questions with answers, the tax calendar's deadline days and chase-ups.

-- Rules (政策法规), under the field names the app's search conditions use: FIELD_15002 the
-- document number, FIELD_15004 the year, FIELD_15017 the text. The rule page shows the text.
CREATE TABLE fagui (I_ID INT PRIMARY KEY, VC_NAME VARCHAR, FIELD_15002 VARCHAR, FIELD_15004 VARCHAR,
  FIELD_15017 VARCHAR);
INSERT INTO fagui VALUES
 (101, '中华人民共和国税收征收管理法实施细则', '国务院令第362号', '2002',
  '根据《中华人民共和国税收征收管理法》的规定，制定本细则。纳税人应当按照规定办理税务登记、账簿凭证管理和纳税申报。'),
 (102, '税务登记管理办法', '国家税务总局令第7号', '2003',
  '企业在外地设立的分支机构和从事生产、经营的场所，个体工商户和从事生产、经营的事业单位，应当自领取营业执照之日起30日内申报办理税务登记。'),
 (103, '国家税务总局关于企业所得税汇算清缴管理有关问题的通知', '国税发〔2009〕79号', '2009',
  '纳税人应当自纳税年度终了之日起5个月内，进行汇算清缴，结清应缴应退企业所得税税款。'),
 (104, '增值税一般纳税人资格认定管理办法', '国家税务总局令第22号', '2010',
  '增值税纳税人年应税销售额超过规定标准的，应当向主管税务机关申请一般纳税人资格认定。'),
 (105, '中华人民共和国发票管理办法实施细则', '国家税务总局令第25号', '2011',
  '需要领购发票的单位和个人，应当持税务登记证件、经办人身份证明，向主管税务机关办理发票领购手续。'),
 (106, '出口货物劳务增值税和消费税管理办法', '国家税务总局公告2012年第24号', '2012',
  '出口企业应在货物报关出口之日次月起至次年4月30日前的各增值税纳税申报期内申报出口退（免）税。'),
 (107, '关于简化增值税发票领用和使用程序有关问题的公告', '国家税务总局公告2014年第19号', '2014',
  '纳税信用A级的纳税人可一次领取不超过3个月的增值税发票用量。'),
 (108, '纳税信用管理办法（试行）', '国家税务总局公告2014年第40号', '2014',
  '纳税信用级别设A、B、C、D四级，税务机关每年4月确定上一年度纳税信用评价结果。'),
 (109, '关于小型微利企业所得税优惠政策有关问题的通知', '财税〔2015〕34号', '2015',
  '对年应纳税所得额低于20万元（含20万元）的小型微利企业，其所得减按50%计入应纳税所得额。'),
 (110, '税收减免管理办法', '国家税务总局公告2015年第43号', '2015',
  '纳税人享受备案类减免税，应当在规定的时间内向主管税务机关办理备案。'),
 (111, '纳税人转让不动产增值税征收管理暂行办法', '国家税务总局公告2016年第14号', '2016',
  '纳税人转让其取得的不动产，应向不动产所在地主管地税机关预缴税款，向机构所在地主管国税机关申报纳税。'),
 (112, '纳税人提供不动产经营租赁服务增值税征收管理暂行办法', '国家税务总局公告2016年第16号', '2016',
  '纳税人以经营租赁方式出租其取得的不动产，适用一般计税方法或简易计税方法计税。'),
 (113, '国家税务总局关于全面推开营业税改征增值税试点有关税收征收管理事项的公告', '国家税务总局公告2016年第23号', '2016',
  '自2016年5月1日起，纳入营改增试点范围的纳税人，按照本公告办理增值税纳税申报和发票使用。');

-- Notes by message class: cbszn 办税指南, gonggao 政务公开/公告, czcfg 政策解读, ygz 营改增专题,
-- wdbs 我的办税 (a user's own notes; userid NULL is a note for everyone).
CREATE TABLE notes (id INT AUTO_INCREMENT PRIMARY KEY, msgclass VARCHAR, userid VARCHAR, title VARCHAR,
  content VARCHAR, postdate TIMESTAMP);
INSERT INTO notes (msgclass, userid, title, content, postdate) VALUES
 ('cbszn', NULL, '新办纳税人涉税事项办理指引', '新办纳税人领取营业执照后，可一次办理信息确认、税种认定、发票领用等事项。', TIMESTAMP '2026-11-02 09:00:00'),
 ('cbszn', NULL, '增值税专用发票代开流程', '小规模纳税人需要开具专用发票的，可向主管税务机关申请代开。', TIMESTAMP '2026-10-12 09:00:00'),
 ('cbszn', NULL, '网上申报操作说明', '登录网上办税服务厅，选择申报表填写并提交，扣款成功后申报完成。', TIMESTAMP '2026-09-20 09:00:00'),
 ('gonggao', NULL, '关于调整办税服务厅工作时间的公告', '自12月1日起，各办税服务厅工作时间调整为工作日9:00至17:00。', TIMESTAMP '2026-11-25 10:00:00'),
 ('gonggao', NULL, '2026年度纳税信用A级纳税人名单公布', '经评价，现将2026年度纳税信用A级纳税人名单予以公布。', TIMESTAMP '2026-10-30 10:00:00'),
 ('gonggao', NULL, '关于开展税收宣传月活动的通知', '今年税收宣传月以“税收惠民”为主题，各办税服务厅开展咨询活动。', TIMESTAMP '2026-04-01 10:00:00'),
 ('czcfg', NULL, '小型微利企业所得税优惠政策解读', '符合条件的小型微利企业，年应纳税所得额不超过规定标准的部分减按优惠税率计算。', TIMESTAMP '2026-08-15 09:00:00'),
 ('czcfg', NULL, '不动产租赁增值税政策问答', '出租不动产适用的计税方法及预缴规定问答。', TIMESTAMP '2026-07-10 09:00:00'),
 ('ygz', NULL, '营改增试点纳税人申报须知', '试点纳税人应按月或按季申报增值税，并填报附列资料。', TIMESTAMP '2026-05-06 09:00:00'),
 ('ygz', NULL, '营改增后发票使用问答', '试点纳税人自试点之日起使用增值税发票管理新系统开具发票。', TIMESTAMP '2026-05-03 09:00:00'),
 ('wdbs', '1001', '贵公司11月增值税申报已受理', '泉城商贸有限公司11月增值税纳税申报已受理，税款已扣缴。', TIMESTAMP '2026-12-08 15:00:00'),
 ('wdbs', '1001', '企业所得税汇算清缴提醒', '请于次年5月31日前完成上年度企业所得税汇算清缴。', TIMESTAMP '2026-12-01 09:00:00');

-- The handling guide (办理指南): catalogs of two levels (parent_id NULL is the first level), and
-- the documents (rules) of a second-level item, which open at the rule page.
CREATE TABLE guide_catalog (id INT PRIMARY KEY, parent_id INT, name VARCHAR, seq INT);
INSERT INTO guide_catalog VALUES
 (1, NULL, '税务登记', 1), (2, NULL, '发票办理', 2), (3, NULL, '申报纳税', 3), (4, NULL, '优惠办理', 4),
 (5, NULL, '证明办理', 5), (6, NULL, '出口退税', 6), (7, NULL, '一般纳税人登记', 7), (8, NULL, '纳税信用', 8),
 (9, NULL, '涉税咨询', 9), (10, NULL, '跨区域涉税事项', 10), (11, NULL, '清税注销', 11), (12, NULL, '权益维护', 12),
 (21, 1, '设立登记', 1), (22, 1, '变更登记', 2), (23, 1, '停业复业登记', 3),
 (24, 2, '发票领用', 1), (25, 2, '增值税专用发票代开', 2), (26, 2, '发票验旧', 3),
 (27, 3, '增值税申报', 1), (28, 3, '企业所得税申报', 2),
 (29, 4, '减免税备案', 1), (30, 6, '出口退税申报', 1), (31, 7, '一般纳税人资格登记', 1), (32, 8, '纳税信用评价', 1);
CREATE TABLE guide_documents (catalog_id INT, fagui_id INT, seq INT);
INSERT INTO guide_documents VALUES
 (21, 102, 1), (21, 101, 2), (22, 102, 1), (23, 102, 1),
 (24, 105, 1), (24, 107, 2), (25, 105, 1), (26, 105, 1),
 (27, 113, 1), (27, 111, 2), (27, 112, 3), (28, 103, 1), (28, 109, 2),
 (29, 110, 1), (29, 109, 2), (30, 106, 1), (31, 104, 1), (32, 108, 1);

-- Questions (问题咨询) of the users; answer is the bureau's answer, '' while unanswered.
CREATE TABLE writenotes (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, advice_caption VARCHAR,
  content VARCHAR, user_name VARCHAR, user_phone VARCHAR, postdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  answer VARCHAR DEFAULT '', answerdate TIMESTAMP);
INSERT INTO writenotes (userid, advice_caption, content, user_name, user_phone, postdate, answer, answerdate) VALUES
 ('1001', '小规模纳税人能否自开专用发票', '我公司是小规模纳税人，能否自行开具增值税专用发票？', '张明', '13800000001',
  TIMESTAMP '2026-11-20 10:15:00', '目前小规模纳税人需要开具专用发票的，可向主管税务机关申请代开。', TIMESTAMP '2026-11-21 09:30:00'),
 ('1001', '跨区域经营如何报验', '我公司到外市承接工程，需要办理哪些手续？', '张明', '13800000001',
  TIMESTAMP '2026-12-05 14:40:00', '', NULL);

-- The tax calendar: the deadline days of each calendar month ("d|d"), the same every year.
CREATE TABLE tax_deadlines (month_no INT PRIMARY KEY, days VARCHAR);
INSERT INTO tax_deadlines VALUES
 (1, '20'), (2, '24'), (3, '15'), (4, '20'), (5, '22|31'), (6, '15|30'),
 (7, '15'), (8, '15'), (9, '15'), (10, '25'), (11, '15'), (12, '15');

-- Chase-up requests (催办) as the users sent them.
CREATE TABLE cuiban (id INT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, title VARCHAR, banlidate VARCHAR,
  content VARCHAR, postdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
