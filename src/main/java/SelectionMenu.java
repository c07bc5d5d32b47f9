/**
 * A list panel that builds a table of rows of TextLabel cells and picks its layout by mode. Mode 3
 * shows a header row plus five record rows for one track, and shiftSelection pages through tracks.
 * Mode 2 shows four rows of position, driver and score; mode 1 shows four rows of standings with
 * total time; other modes show four empty rows. Column labels come from localized strings read
 * when the class initialises. Rows step down by the font height, and cell spacing comes from
 * columnWidths when given, else 240 divided by one more than the label count.
 */
public final class SelectionMenu extends ItemListPanel {
   private static final String[] labelSetA;
   private static final String[] labelSetB;
   private static final String[] labelSetC;
   private static final String[] labelSetD;
   private int mode;
   private int[] columnWidths;
   private int shownTrack;

   public SelectionMenu(int id, ItemContainer container, int x, int y, int unused, int itemCount, int mode, int[] columnWidths) {
      super(id, container, x, y, itemCount, true);
      this.mode = mode;
      this.columnWidths = columnWidths;
      String[] labels = null;
      // Modes above 3 fall back to labelSetD, the labels of mode 3, but still take the four-row
      // layout below.
      switch(this.mode) {
      case 0:
         labels = labelSetA;
         break;
      case 1:
         labels = labelSetB;
         break;
      case 2:
         labels = labelSetC;
         break;
      case 3:
         labels = labelSetD;
         break;
      default:
         labels = labelSetD;
      }

      // Example: three labels give 240 / 4 = 60, and the four labels of labelSetD give 48.
      int columnWidth = 240 / (labels.length + 1);
      // Rows start below the panel's own height, and each row adds one font height.
      int top = this.height;
      // Only the track-records table wraps.
      this.setWrap(this.mode == 3);
      if(this.mode == 3) {
         // The header is the panel's first item, which shiftSelection keeps when it rebuilds the
         // rows.
         ItemListPanel header = new ItemListPanel(0, this.parent, this.columnWidths == null?columnWidth:this.columnWidths[0], top, labels.length, false);
         if(this.columnWidths == null) {
            header.setRowHeight(columnWidth);
         } else {
            header.setRowHeights(this.columnWidths);
         }

         for(int column = 0; column < labels.length; ++column) {
            TextLabel label = new TextLabel(column, this.parent, this.width, this.height, labels[column], 17);
            header.visit(label);
         }

         this.visit(header);
         // shownTrack is still 0 here, so the first track's records are shown.
         this.buildRows(5, this.shownTrack, top, columnWidth);
      } else if(this.mode == 2) {
         int rowX = this.columnWidths == null?columnWidth:this.columnWidths[0];
         // Both arrays start as zeros and are passed to sortIndices before the rows read
         // order[row] as a driver index and scores[row] as the points.
         int[] scores = new int[4];
         int[] order = new int[4];
         GameFlow.sortIndices(4, order, scores);
         ItemListPanel[] rows = new ItemListPanel[4];

         for(int row = 0; row < 4; ++row) {
            int columns = labelSetC.length;
            top += this.getFont().getHeight();
            rows[row] = new ItemListPanel(row + 1, this.parent, rowX, top, columns, false);
            if(this.columnWidths == null) {
               rows[row].setRowHeight(rowX);
            } else {
               rows[row].setRowHeights(this.columnWidths);
            }

            String text = null;

            for(int column = 0; column < columns; ++column) {
               switch(column) {
               case 0:
                  text = String.valueOf(row + 1);
                  break;
               case 1:
                  text = GameConfig.getDriverName(order[row]);
                  break;
               case 2:
                  text = "" + scores[row];
               }

               TextLabel label = new TextLabel(column, this.parent, this.width, this.height, text, 17);
               rows[row].visit(label);
            }

            this.visit(rows[row]);
         }
      } else {
         ItemListPanel[] rows = new ItemListPanel[4];

         for(int row = 0; row < 4; ++row) {
            top += this.getFont().getHeight();
            rows[row] = new ItemListPanel(row + 1, this.parent, this.columnWidths == null?columnWidth:this.columnWidths[0], top, labels.length, false);
            if(this.columnWidths == null) {
               rows[row].setRowHeight(columnWidth);
            } else {
               rows[row].setRowHeights(this.columnWidths);
            }

            switch(this.mode) {
            case 1:
               // Standings are sorted again before each row reads its entry; getStandingAt(row)
               // supplies the driver index for both the name and the total time.
               GameConfig.sortStandings();

               for(int column = 0; column < labels.length; ++column) {
                  String text = null;
                  switch(column) {
                  case 0:
                     text = String.valueOf(row + 1);
                     break;
                  case 1:
                     text = GameConfig.getDriverName(GameConfig.getStandingAt(row));
                     break;
                  case 2:
                     text = SceneUtils.formatTime(GameConfig.getTotalTime(GameConfig.getStandingAt(row)));
                  }

                  rows[row].visit(new TextLabel(column, this.parent, this.width, this.height, text, 17));
               }
               break;
            default:
               break;
            }

            this.visit(rows[row]);
         }
      }

   }

   /**
    * Moves to another track, wrapping within 0 to 4: from 4 a step of 1 gives 0, and from 0 a step
    * of -1 gives 4. Only steps from -5 to 5 are brought back into range. Every item after the
    * first is removed and the five record rows are rebuilt; the new track index is returned.
    */
   public final int shiftSelection(int step) {
      this.shownTrack += step;
      if(this.shownTrack >= 5) {
         this.shownTrack -= 5;
      } else if(this.shownTrack < 0) {
         this.shownTrack += 5;
      }

      while(this.size() > 1) {
         this.removeItem(1);
      }

      int columnWidth = 240 / (labelSetD.length + 1);
      this.buildRows(5, this.shownTrack, this.height, columnWidth);
      return this.shownTrack;
   }

   private void buildRows(int rowCount, int track, int top, int columnWidth) {
      int rowTop = top;
      ItemListPanel[] rows = new ItemListPanel[5];

      for(int row = 0; row < 5; ++row) {
         String text = null;
         int columns = labelSetD.length;
         rowTop += this.getFont().getHeight();
         rows[row] = new ItemListPanel(row + 1, this.parent, this.columnWidths == null?columnWidth:this.columnWidths[0], rowTop, columns, false);
         if(this.columnWidths == null) {
            rows[row].setRowHeight(columnWidth);
         } else {
            rows[row].setRowHeights(this.columnWidths);
         }

         // 599999 marks an empty record slot
         boolean empty = 599999 == GameConfig.getRecordTime(track, row);
         // An empty slot shows dashes in every column after the position.
         String name = empty?"-":GameConfig.getRecordName(track, row);
         String kind = empty?"-":(GameConfig.isRecordAutomatic(track, row)?"A":"M");
         String time = empty?" -:--:--":SceneUtils.formatTime(GameConfig.getRecordTime(track, row));

         for(int column = 0; column < columns; ++column) {
            switch(column) {
            case 0:
               text = "" + (row + 1);
               break;
            case 1:
               text = name;
               break;
            case 2:
               text = kind;
               break;
            case 3:
               // The first character of the time string is dropped, so the empty " -:--:--" shows
               // as "-:--:--", and formatTime's result loses its first character in the same way.
               text = time.substring(1, time.length());
            }

            TextLabel label = new TextLabel(column, this.parent, this.width, this.height, text, 17);
            rows[row].visit(label);
         }

         this.visit(rows[row]);
      }

   }

   /**
    * Jumps to the item just past the visible window, or wraps to the first item when there is
    * none. Example: with topIndex 0 and visibleCount 3, six items select index 4, while four items
    * wrap to 0.
    */
   protected final void moveNext() {
      this.onFocusLost();
      if(this.topIndex + this.visibleCount + 1 < this.items.size()) {
         this.selected = this.topIndex + this.visibleCount + 1;
      } else {
         this.selected = 0;
      }

      this.onFocusGained();
      this.keepVisible();
   }

   /**
    * Steps to the item just above the window, or wraps to the last item when the window is already
    * at the top.
    */
   protected final void movePrevious() {
      this.onFocusLost();
      if(this.topIndex > 0) {
         this.selected = this.topIndex - 1;
      } else {
         this.selected = this.items.size() - 1;
      }

      this.onFocusGained();
      this.keepVisible();
   }

   static {
      String[] setA = new String[]{LocalizedText.getString("M61"), LocalizedText.getString("M62"), LocalizedText.getString("M63")};
      String[] setB = new String[]{LocalizedText.getString("M61"), LocalizedText.getString("M62"), LocalizedText.getString("M63")};
      String[] setC = new String[]{LocalizedText.getString("M61"), LocalizedText.getString("M62"), LocalizedText.getString("M64")};
      String[] setD = new String[]{LocalizedText.getString("M65"), LocalizedText.getString("M62"), LocalizedText.getString("M66"), LocalizedText.getString("M63")};
      labelSetA = setA;
      labelSetB = setB;
      labelSetC = setC;
      labelSetD = setD;
   }
}
