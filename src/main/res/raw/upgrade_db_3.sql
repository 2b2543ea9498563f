alter table news add column description_text text
