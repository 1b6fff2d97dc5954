-- Seed of the account area (runs after seed.sql): the area a registration named, and companies
-- with and without accounts for registering, changing a password and the tiles of another area.

ALTER TABLE accounts ADD COLUMN areaid VARCHAR;
UPDATE accounts SET areaid = '1';

INSERT INTO companies (tax_code, company_name, company_address, aid, faren_name, faren_identity,
  chaiwu_identity, kuaiji_identity, departyname, departyphone, zhuanguan_id, zhuanguan_name, zhuanguan_phone) VALUES
 ('370102000000004', '趵突泉餐饮有限公司', '趵突泉南路6号', '1', '孙亮', '370102197505051357', '370102198611112468',
  '370102199212120246', '第一税务分局', '0531-82000010', '11', '李强', '13900000011'),
 ('370102000000005', '大明湖旅游有限公司', '大明湖路9号', '1', '钱华', '370102198103039753', '370102198404048642',
  '370102199305051357', '第二税务分局', '0531-82000020', '13', '吴刚', '13900000013'),
 ('370112000000006', '千佛山建材有限公司', '千佛山路12号', '2', '郑伟', '370112197909091593', '370112198510102684',
  '370112199011113795', '历下税务分局', '0531-86000010', '21', '陈静', '13900000021');

-- Passwords "123456" (MD5 hex digest, as the app sends it).
INSERT INTO accounts (phone, usercode, company_id, grade, reggrade, areaid) VALUES
 ('13800000005', 'e10adc3949ba59abbe56e057f20f883e',
  (SELECT id FROM companies WHERE tax_code = '370102000000005'), 'faren', '0', '1'),
 ('13800000006', 'e10adc3949ba59abbe56e057f20f883e',
  (SELECT id FROM companies WHERE tax_code = '370112000000006'), 'faren', '0', '2');
