-- Sample catalogue, English (UK). Videos 14 (intro), 20, 9 and 18 are the ids data/LocaleIdMapper starts from.
INSERT INTO ZMEDIAITEM VALUES (1,'chicken-stir-fry-thumb.jpg'),(2,'chicken-stir-fry.jpg'),(3,'lemon-salmon-thumb.jpg'),
 (4,'lemon-salmon.jpg'),(5,'tomato-penne-thumb.jpg'),(6,'tomato-penne.jpg'),(7,'chicken-stir-fry-step1.jpg'),
 (8,'chicken-stir-fry-step2.jpg'),(9,'lemon-salmon-step1.jpg'),(10,'lemon-salmon-step2.jpg'),(11,'tomato-penne-step1.jpg'),
 (12,'tomato-penne-step2.jpg'),(13,'chicken-stir-fry-tip1.mp3'),(14,'lemon-salmon-tip1.mp3'),(15,'tomato-penne-tip2.mp3'),
 (16,'intro-thumb.jpg'),(17,'intro-preview.jpg'),(18,'knife-skills-thumb.jpg'),(19,'knife-skills-preview.jpg'),
 (20,'essentials-thumb.jpg'),(21,'essentials-preview.jpg'),(22,'essential-equipment-thumb.jpg'),
 (23,'essential-equipment-preview.jpg'),(24,'essential-ingredients-thumb.jpg'),(25,'essential-ingredients-preview.jpg'),
 (26,'store-cupboard.jpg'),(27,'fresh-herbs.jpg'),(28,'kitchen-kit.jpg');

INSERT INTO ZCATEGORY VALUES (1,1,'Quick suppers'),(2,2,'Vegetarian');
INSERT INTO ZAISLE VALUES (1,1,'Fruit & veg'),(2,2,'Meat & fish'),(3,3,'Groceries');
INSERT INTO ZPORTION VALUES (1,2,'2'),(2,4,'4');
INSERT INTO ZMEASURE VALUES (1,0,'g',NULL,'gram',NULL,NULL,NULL),(2,0,'ml',NULL,'millilitre',NULL,NULL,NULL),
 (3,1,'tsp',NULL,'teaspoon',NULL,4,NULL),(4,1,'tbsp',NULL,'tablespoon',3,NULL,3),
 (5,1,'oz',NULL,'ounce',NULL,6,NULL),(6,1,'lb',NULL,'pound',5,NULL,16),(7,1,'cup','cups','cup',NULL,NULL,NULL),
 (8,0,'x 400g tin','x 400g tins','tin',NULL,NULL,NULL),(9,0,'x 14oz can','x 14oz cans','can',NULL,NULL,NULL);
INSERT INTO ZINGREDIENT VALUES (1,1,'onion','onions','finely chopped','finely chopped'),
 (2,2,'chicken breast','chicken breasts','skinless, about 6oz each','skinless, about 170g each'),
 (3,2,'salmon fillet','salmon fillets',NULL,NULL),(4,1,'lemon','lemons','zest and juice','zest and juice'),
 (5,3,'butter',NULL,'softened','softened'),(6,3,'soy sauce',NULL,NULL,NULL),(7,3,'olive oil',NULL,NULL,NULL),
 (8,3,'penne',NULL,'dried','dried'),(9,3,'chopped tomatoes',NULL,'canned','tinned'),(10,1,'basil',NULL,'leaves torn','leaves torn');
INSERT INTO ZEQUIPMENT VALUES (1,'Wok'),(2,'Chopping board'),(3,'Sharp knife'),(4,'Frying pan'),(5,'Large saucepan');

INSERT INTO ZRECIPE VALUES
 (1,'Chicken Stir-fry','Strips of chicken and onion tossed in a hot wok with soy sauce.','chicken, wok, quick',0,0,1,NULL,2),
 (2,'Lemon Butter Salmon','Crisp-skinned salmon basted with lemon and butter.','fish, lemon',0,1,3,NULL,4),
 (3,'Tomato and Basil Penne','Penne in a quick tomato sauce with fresh basil.','pasta, vegetarian',1,0,5,NULL,6);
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
 (1,1,1,'Slice the chicken into strips and the onion into wedges.',7,13,0),
 (2,2,1,'Heat the oil in the wok, stir-fry the chicken and onion for 6 minutes, then add the soy sauce.',8,NULL,0),
 (3,1,2,'Season the salmon and fry it skin side down for 4 minutes.',9,14,1),
 (4,2,2,'Turn the fish, add the butter with the lemon zest and juice and baste for 2 minutes.',10,NULL,0),
 (5,1,3,'Cook the penne in boiling salted water for 10 minutes.',11,NULL,0),
 (6,2,3,'Soften the onion in the oil, add the tomatoes and simmer, then stir in the penne and basil.',12,15,0);
INSERT INTO ZSTEPRECIPEINGREDIENT VALUES (1,1,1,1,1),(2,2,1,2,1),(3,1,2,4,1),(4,2,2,3,1),(5,1,3,5,1),(6,1,4,7,1),
 (7,2,4,6,1),(8,1,5,8,1),(9,1,6,10,1),(10,2,6,12,1),(11,3,6,9,1),(12,4,6,11,1);

INSERT INTO ZVIDEO VALUES
 (14,1,1,120,NULL,17,16,'Welcome','A short tour of the app.','intro','intro'),
 (1,2,1,180,NULL,19,18,'Knife skills','Slice, dice and chop safely.',NULL,'knife-skills'),
 (20,3,1,120,NULL,21,20,'The essentials','What to keep in your kitchen.',NULL,'essentials'),
 (9,4,1,120,NULL,23,22,'Essential equipment','The kit every cook needs.',NULL,'essential-equipment'),
 (18,5,1,180,NULL,25,24,'Essential ingredients','The store cupboard basics.',NULL,'essential-ingredients');
INSERT INTO ZRECIPEVIDEO VALUES (1,1,1,1),(2,1,3,1),(3,2,1,9),(4,1,2,18),(5,2,3,18),(6,1,3,14),(7,2,2,20);

INSERT INTO ZSCEINGREDIENTCATEGORY VALUES (1,1,26,'Store cupboard','Long-life basics that turn up in most recipes.'),
 (2,2,27,'Fresh herbs','Quick flavour for the end of cooking.');
INSERT INTO ZSCEEQUIPMENTCATEGORY VALUES (1,1,28,'Kitchen kit','The pans and tools used in every recipe.');
INSERT INTO ZSCEINGREDIENT VALUES (1,1,1,6),(2,2,1,7),(3,3,1,8),(4,1,2,10);
INSERT INTO ZSCEEQUIPMENT VALUES (11,1,1,1),(12,2,1,3),(13,3,1,5);
