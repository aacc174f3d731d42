-- Sample catalogue, German. Videos 2 (intro), 14, 3 and 19 are the ids data/LocaleIdMapper gives for 14, 20, 9, 18.
INSERT INTO ZMEDIAITEM VALUES (1,'chicken-stir-fry-thumb.jpg'),(2,'chicken-stir-fry.jpg'),(3,'lemon-salmon-thumb.jpg'),
 (4,'lemon-salmon.jpg'),(5,'tomato-penne-thumb.jpg'),(6,'tomato-penne.jpg'),(7,'chicken-stir-fry-step1.jpg'),
 (8,'chicken-stir-fry-step2.jpg'),(9,'lemon-salmon-step1.jpg'),(10,'lemon-salmon-step2.jpg'),(11,'tomato-penne-step1.jpg'),
 (12,'tomato-penne-step2.jpg'),(13,'chicken-stir-fry-tip1.mp3'),(14,'lemon-salmon-tip1.mp3'),(15,'tomato-penne-tip2.mp3'),
 (16,'intro-thumb.jpg'),(17,'intro-preview.jpg'),(18,'knife-skills-thumb.jpg'),(19,'knife-skills-preview.jpg'),
 (20,'essentials-thumb.jpg'),(21,'essentials-preview.jpg'),(22,'essential-equipment-thumb.jpg'),
 (23,'essential-equipment-preview.jpg'),(24,'essential-ingredients-thumb.jpg'),(25,'essential-ingredients-preview.jpg'),
 (26,'store-cupboard.jpg'),(27,'fresh-herbs.jpg'),(28,'kitchen-kit.jpg');

INSERT INTO ZCATEGORY VALUES (1,1,'Schnelle Abendessen'),(2,2,'Vegetarisch');
INSERT INTO ZAISLE VALUES (1,1,'Obst & Gemüse'),(2,2,'Fleisch & Fisch'),(3,3,'Lebensmittel');
INSERT INTO ZPORTION VALUES (1,2,'2'),(2,4,'4');
INSERT INTO ZMEASURE VALUES (1,0,'g',NULL,'Gramm',NULL,NULL,NULL),(2,0,'ml',NULL,'Milliliter',NULL,NULL,NULL),
 (3,1,'TL',NULL,'Teelöffel',NULL,4,NULL),(4,1,'EL',NULL,'Esslöffel',3,NULL,3),
 (5,1,'oz',NULL,'Unze',NULL,6,NULL),(6,1,'lb',NULL,'Pfund',5,NULL,16),(7,1,'Tasse','Tassen','Tasse',NULL,NULL,NULL),
 (8,0,'x 400-g-Dose','x 400-g-Dosen','Dose',NULL,NULL,NULL),(9,0,'x 14-oz-Dose','x 14-oz-Dosen','Dose',NULL,NULL,NULL);
INSERT INTO ZINGREDIENT VALUES (1,1,'Zwiebel','Zwiebeln','fein gehackt','fein gehackt'),
 (2,2,'Hähnchenbrustfilet','Hähnchenbrustfilets','ohne Haut, je ca. 6 oz','ohne Haut, je ca. 170 g'),
 (3,2,'Lachsfilet','Lachsfilets',NULL,NULL),(4,1,'Zitrone','Zitronen','Schale und Saft','Schale und Saft'),
 (5,3,'Butter',NULL,'weich','weich'),(6,3,'Sojasauce',NULL,NULL,NULL),(7,3,'Olivenöl',NULL,NULL,NULL),
 (8,3,'Penne',NULL,'getrocknet','getrocknet'),(9,3,'gehackte Tomaten',NULL,'aus der Dose','aus der Dose'),(10,1,'Basilikum',NULL,'Blätter gezupft','Blätter gezupft');
INSERT INTO ZEQUIPMENT VALUES (1,'Wok'),(2,'Schneidebrett'),(3,'Scharfes Messer'),(4,'Bratpfanne'),(5,'Großer Kochtopf');

INSERT INTO ZRECIPE VALUES
 (1,'Hähnchen aus dem Wok','Hähnchen- und Zwiebelstreifen, im heißen Wok mit Sojasauce geschwenkt.','Hähnchen, Wok, schnell',0,0,1,NULL,2),
 (2,'Lachs mit Zitronenbutter','Lachs mit knuspriger Haut, mit Zitrone und Butter übergossen.','Fisch, Zitrone',0,1,3,NULL,4),
 (3,'Penne mit Tomaten und Basilikum','Penne in schneller Tomatensauce mit frischem Basilikum.','Pasta, vegetarisch',1,0,5,NULL,6);
INSERT INTO ZCATEGORYRECIPE VALUES (1,1,1,2),(2,2,1,1),(3,3,1,3),(4,1,2,3);
INSERT INTO Z_8RECIPES VALUES (1,1),(2,1),(1,2),(1,3),(2,3);
INSERT INTO ZRECIPEEQUIPMENT VALUES (1,1,1,1),(2,2,1,2),(3,3,1,3),(4,1,2,4),(5,1,3,5),(6,2,3,4),(7,3,3,2);
INSERT INTO ZRECIPEINGREDIENT VALUES (1,1,1,2),(2,2,1,1),(3,3,1,6),(4,4,1,7),(5,1,2,3),(6,2,2,4),(7,3,2,5),
 (8,1,3,8),(9,2,3,9),(10,3,3,1),(11,4,3,10),(12,5,3,7);
-- Z_PK, recipe ingredient, portion, imperial amount, measure, alternative, measure, metric amount, measure, alternative, measure
INSERT INTO ZRECIPEINGREDIENTPORTIONQUANTITY VALUES
 (1,1,1,2,NULL,NULL,NULL,2,NULL,NULL,NULL),(2,1,2,4,NULL,NULL,NULL,4,NULL,NULL,NULL),
 (3,2,1,1,NULL,NULL,NULL,1,NULL,NULL,NULL),(4,2,2,2,NULL,NULL,NULL,2,NULL,NULL,NULL),
 (5,3,1,2,4,NULL,NULL,30,2,2,4),(6,3,2,4,4,NULL,NULL,60,2,4,4),
 (7,4,1,1,4,NULL,NULL,1,4,NULL,NULL),(8,4,2,1.5,4,NULL,NULL,1.5,4,NULL,NULL),
 (9,5,1,2,NULL,NULL,NULL,2,NULL,NULL,NULL),(10,6,1,0.5,NULL,NULL,NULL,0.5,NULL,NULL,NULL),
 (11,7,1,1,5,2,4,25,1,2,4),
 (12,8,1,8,5,2,7,225,1,NULL,NULL),(13,8,2,1,6,4,7,450,1,NULL,NULL),
 (14,9,1,1,9,NULL,NULL,1,8,NULL,NULL),(15,9,2,2,9,NULL,NULL,2,8,NULL,NULL),
 (16,10,1,1,NULL,NULL,NULL,1,NULL,NULL,NULL),(17,10,2,1.5,NULL,NULL,NULL,1.5,NULL,NULL,NULL),
 (18,11,1,0.25,7,NULL,NULL,10,1,NULL,NULL),(19,11,2,0.5,7,NULL,NULL,20,1,NULL,NULL),
 (20,12,1,1,4,NULL,NULL,1,4,NULL,NULL),(21,12,2,2,4,NULL,NULL,2,4,NULL,NULL);
INSERT INTO ZSTEP VALUES
 (1,1,1,'Das Hähnchen in Streifen und die Zwiebel in Spalten schneiden.',7,13,0),
 (2,2,1,'Das Öl im Wok erhitzen, Hähnchen und Zwiebel 6 Minuten braten, dann die Sojasauce zugeben.',8,NULL,0),
 (3,1,2,'Den Lachs würzen und 4 Minuten auf der Hautseite braten.',9,14,1),
 (4,2,2,'Den Fisch wenden, Butter mit Zitronenschale und -saft zugeben und 2 Minuten übergießen.',10,NULL,0),
 (5,1,3,'Die Penne 10 Minuten in kochendem Salzwasser garen.',11,NULL,0),
 (6,2,3,'Die Zwiebel im Öl andünsten, die Tomaten zugeben und köcheln lassen, dann Penne und Basilikum unterrühren.',12,15,0);
INSERT INTO ZSTEPRECIPEINGREDIENT VALUES (1,1,1,1,1),(2,2,1,2,1),(3,1,2,4,1),(4,2,2,3,1),(5,1,3,5,1),(6,1,4,7,1),
 (7,2,4,6,1),(8,1,5,8,1),(9,1,6,10,1),(10,2,6,12,1),(11,3,6,9,1),(12,4,6,11,1);

INSERT INTO ZVIDEO VALUES
 (2,1,1,120,NULL,17,16,'Willkommen','Ein kurzer Rundgang durch die App.',NULL,'intro'),
 (1,2,1,180,NULL,19,18,'Messertechnik','Sicher schneiden, würfeln und hacken.',NULL,'knife-skills'),
 (14,3,1,120,NULL,21,20,'Die Grundausstattung','Was in jede Küche gehört.',NULL,'essentials'),
 (3,4,1,120,NULL,23,22,'Wichtige Küchengeräte','Die Ausrüstung, die jeder Koch braucht.',NULL,'essential-equipment'),
 (19,5,1,180,NULL,25,24,'Wichtige Zutaten','Die Grundlagen für den Vorratsschrank.',NULL,'essential-ingredients');
INSERT INTO ZRECIPEVIDEO VALUES (1,1,1,1),(2,1,3,1),(3,2,1,3),(4,1,2,19),(5,2,3,19),(6,1,3,2),(7,2,2,14);

INSERT INTO ZSCEINGREDIENTCATEGORY VALUES (1,1,26,'Vorratsschrank','Haltbare Grundzutaten für die meisten Rezepte.'),
 (2,2,27,'Frische Kräuter','Schnelles Aroma zum Schluss.');
INSERT INTO ZSCEEQUIPMENTCATEGORY VALUES (1,1,28,'Küchenausstattung','Die Pfannen und Werkzeuge für jedes Rezept.');
INSERT INTO ZSCEINGREDIENT VALUES (1,1,1,6),(2,2,1,7),(3,3,1,8),(4,1,2,10);
INSERT INTO ZSCEEQUIPMENT VALUES (11,1,1,1),(12,2,1,3),(13,3,1,5);
