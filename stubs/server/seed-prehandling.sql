-- Pre-handling (预办理): business classes, businesses with their description, the documents each
-- business asks for, downloadable templates; the users' applications, their uploaded files, the
-- documents the officer asks for, feedback, and the SMS codes of phone verification.

CREATE TABLE tcap_class (id INT PRIMARY KEY, type_name VARCHAR);
INSERT INTO tcap_class VALUES (1, '发票办理'), (2, '税务登记');

CREATE TABLE tcap (id INT PRIMARY KEY, class_id INT, tcap_name VARCHAR, tcap_detail VARCHAR);
INSERT INTO tcap VALUES
 (1, 1, '增值税专用发票领购', '适用于已认定为增值税一般纳税人的企业领购增值税专用发票。请拍照上传发票领购簿和经办人身份证件，并填写发票领购申请表。'),
 (2, 1, '代开增值税普通发票', '适用于临时发生应税行为的纳税人申请代开发票。请上传合同和经办人身份证件。'),
 (3, 2, '变更税务登记', '税务登记内容发生变化的，应自工商变更登记之日起30日内申报办理变更税务登记。请上传变更后的营业执照和变更税务登记表。');

-- Templates a business offers for download (served by the stand-in as tcaptemplate.aspx?id=).
CREATE TABLE tcap_template (id INT PRIMARY KEY, tcap_id INT, item_name VARCHAR, content VARCHAR);
INSERT INTO tcap_template VALUES
 (1, 1, '发票领购申请表', '发票领购申请表：纳税人名称、纳税人识别号、发票种类、领购数量、经办人签字。'),
 (2, 3, '变更税务登记表', '变更税务登记表：变更项目、变更前内容、变更后内容、批准机关及文件。');

-- The documents of a business: item_type "1"/"2" are photographed, template_id offers a template.
CREATE TABLE tcap_item (id INT PRIMARY KEY, tcap_id INT, item_name VARCHAR, item_requires VARCHAR,
  item_type VARCHAR, template_id INT);
INSERT INTO tcap_item VALUES
 (11, 1, '发票领购簿', '1', '1', NULL),
 (12, 1, '经办人身份证件', '1', '1', NULL),
 (13, 1, '发票领购申请表', '1', '2', 1),
 (14, 1, '税控设备', '0', '0', NULL),
 (21, 2, '购销合同', '1', '1', NULL),
 (22, 2, '经办人身份证件', '1', '1', NULL),
 (31, 3, '变更后的营业执照', '1', '1', NULL),
 (32, 3, '变更税务登记表', '1', '2', 2);

-- Applications. app_workstep: 1 待审核, 3 驳回, 5 税管员已受理, 7 预约完成, 8 按受理时间办理,
-- 11 待反馈, 0 办结.
CREATE TABLE tcap_application (id BIGINT AUTO_INCREMENT PRIMARY KEY, userid VARCHAR, tcap_id INT,
  app_date TIMESTAMP, app_lastupdate TIMESTAMP, app_tel VARCHAR, app_nsrremark VARCHAR,
  app_workstep VARCHAR DEFAULT '1', app_retremark VARCHAR DEFAULT '', app_retremark1 VARCHAR DEFAULT '',
  app_order_date TIMESTAMP, app_privateremark VARCHAR DEFAULT '', app_isassess VARCHAR DEFAULT '0');
INSERT INTO tcap_application (userid, tcap_id, app_date, app_lastupdate, app_tel, app_nsrremark, app_workstep,
  app_retremark, app_isassess) VALUES
 ('1001', 2, TIMESTAMP '2026-11-02 09:20:00', TIMESTAMP '2026-11-05 15:00:00', '13800000001', '代开运输发票', '0', '已办结', '1');

-- One row per uploaded part (with or without a photo) of an application's document.
CREATE TABLE tcap_upload (id BIGINT AUTO_INCREMENT PRIMARY KEY, app_id BIGINT, app_itemid VARCHAR,
  app_content VARCHAR, file_name VARCHAR, file BLOB);

-- The documents the officer asks the applicant to bring: app_iteminfo "0" asked for, "1" not.
CREATE TABLE tcap_required (id BIGINT AUTO_INCREMENT PRIMARY KEY, app_id BIGINT, app_itemid INT, app_iteminfo VARCHAR);

CREATE TABLE tcap_feedback (id BIGINT AUTO_INCREMENT PRIMARY KEY, app_id BIGINT, yfxz VARCHAR, gzxl VARCHAR,
  fwtd VARCHAR, ljzl VARCHAR, content VARCHAR, area_id VARCHAR, posted TIMESTAMP);

-- The last SMS code made for a user's phone verification.
CREATE TABLE sms_codes (userid VARCHAR PRIMARY KEY, phone VARCHAR, code VARCHAR);
