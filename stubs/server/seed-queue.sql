-- Seed of the halls' queue and bookings (issue 9), run after seed.sql.
-- halls: every tax hall of the queue system with its code (DT_DM); the offices of seed.sql are
-- the halls with the same codes (datingdaima). hall_groups: the business groups of each hall with
-- the people waiting and being served now. handled: tickets served in the last days (waiting and
-- handling seconds), from which the average times come. queue_slots: bookable time slots, each
-- with its places per day. queue_bookings: the bookings taken, by date; a cancelled one gives its
-- place back.

CREATE TABLE halls (dtdm VARCHAR PRIMARY KEY, name VARCHAR, sort INT);
INSERT INTO halls VALUES
 ('DT0201', '历下区办税厅', 1),
 ('DT0301', '槐荫区办税厅', 2),
 ('DT0101', '市中区第一办税厅', 3),
 ('DT0401', '天桥区办税厅', 4),
 ('DT0102', '市中区第二办税厅', 5),
 ('DT0501', '历城区第一办税厅', 6),
 ('DT0502', '历城区第二办税厅', 7),
 ('DT0601', '高新区办税厅', 8),
 ('DT0701', '长清区办税厅', 9),
 ('DT0801', '章丘区办税厅', 10),
 ('DT0901', '平阴县办税厅', 11),
 ('DT1001', '济阳区办税厅', 12);

CREATE TABLE hall_groups (dtdm VARCHAR, ywfz VARCHAR, name VARCHAR, waiting INT, doing INT, sort INT,
  PRIMARY KEY (dtdm, ywfz));
INSERT INTO hall_groups VALUES
 ('DT0101', 'YW01', '综合申报', 12, 3, 1),
 ('DT0101', 'YW02', '发票领购', 24, 4, 2),
 ('DT0101', 'YW03', '税务登记', 3, 1, 3),
 ('DT0102', 'YW01', '综合申报', 6, 2, 1),
 ('DT0102', 'YW02', '发票领购', 9, 2, 2),
 ('DT0201', 'YW01', '综合申报', 4, 2, 1),
 ('DT0201', 'YW04', '出口退税', 2, 1, 2),
 ('DT0301', 'YW01', '综合申报', 5, 2, 1),
 ('DT0401', 'YW01', '综合申报', 7, 2, 1),
 ('DT0501', 'YW02', '发票领购', 8, 2, 1),
 ('DT0502', 'YW01', '综合申报', 1, 1, 1),
 ('DT0601', 'YW01', '综合申报', 10, 3, 1),
 ('DT0601', 'YW04', '出口退税', 3, 1, 2),
 ('DT0701', 'YW01', '综合申报', 2, 1, 1),
 ('DT0801', 'YW02', '发票领购', 4, 1, 1),
 ('DT0901', 'YW01', '综合申报', 0, 1, 1),
 ('DT1001', 'YW03', '税务登记', 2, 1, 1);

CREATE TABLE handled (dtdm VARCHAR, ywfz VARCHAR, served_on DATE, wait_seconds INT, handle_seconds INT);
INSERT INTO handled VALUES
 ('DT0101', 'YW01', DATEADD('DAY', -1, CURRENT_DATE), 900, 150),
 ('DT0101', 'YW01', DATEADD('DAY', -2, CURRENT_DATE), 1100, 210),
 ('DT0101', 'YW02', DATEADD('DAY', -1, CURRENT_DATE), 1500, 120),
 ('DT0101', 'YW02', DATEADD('DAY', -3, CURRENT_DATE), 1300, 120),
 ('DT0101', 'YW03', DATEADD('DAY', -2, CURRENT_DATE), 600, 420),
 ('DT0101', 'YW03', DATEADD('DAY', -20, CURRENT_DATE), 300, 60),
 ('DT0102', 'YW01', DATEADD('DAY', -1, CURRENT_DATE), 700, 240),
 ('DT0102', 'YW02', DATEADD('DAY', -4, CURRENT_DATE), 800, 90),
 ('DT0201', 'YW01', DATEADD('DAY', -1, CURRENT_DATE), 500, 300),
 ('DT0201', 'YW04', DATEADD('DAY', -5, CURRENT_DATE), 400, 600),
 ('DT0601', 'YW01', DATEADD('DAY', -2, CURRENT_DATE), 900, 180);

CREATE TABLE queue_slots (id INT PRIMARY KEY, kssj VARCHAR, jzsj VARCHAR, capacity INT);
INSERT INTO queue_slots VALUES
 (1, '09:00', '09:30', 3),
 (2, '09:30', '10:00', 3),
 (3, '10:00', '10:30', 3),
 (4, '10:30', '11:00', 3),
 (5, '11:00', '11:30', 2),
 (6, '11:30', '12:00', 2),
 (7, '14:00', '14:30', 3),
 (8, '14:30', '15:00', 3),
 (9, '15:00', '15:30', 3),
 (10, '15:30', '16:00', 3);

CREATE TABLE queue_bookings (id INT AUTO_INCREMENT PRIMARY KEY, yyxlh VARCHAR, code VARCHAR, uid VARCHAR,
  dtdm VARCHAR, ywfz VARCHAR, yyrq DATE, kssj VARCHAR, jzsj VARCHAR, cancelled BOOLEAN DEFAULT FALSE);
INSERT INTO queue_bookings (yyxlh, code, uid, dtdm, ywfz, yyrq, kssj, jzsj) VALUES
 ('YY0000000001', '370102000000002', '0', 'DT0101', 'YW01', CURRENT_DATE, '09:00', '09:30'),
 ('YY0000000002', '370102000000002', '0', 'DT0101', 'YW02', CURRENT_DATE, '11:30', '12:00'),
 ('YY0000000003', '370103000000003', '0', 'DT0102', 'YW01', CURRENT_DATE, '11:30', '12:00'),
 ('YY0000000004', '370102000000002', '0', 'DT0101', 'YW01', DATEADD('DAY', 1, CURRENT_DATE), '11:30', '12:00'),
 ('YY0000000005', '370103000000003', '0', 'DT0201', 'YW01', DATEADD('DAY', 1, CURRENT_DATE), '11:30', '12:00'),
 ('YY0000000006', '370102000000002', '0', 'DT0101', 'YW03', DATEADD('DAY', 2, CURRENT_DATE), '11:30', '12:00'),
 ('YY0000000007', '370103000000003', '0', 'DT0102', 'YW02', DATEADD('DAY', 2, CURRENT_DATE), '11:30', '12:00');
